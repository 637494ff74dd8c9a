// Stand-in for the petrov.kristiyan colour-picker library (JitPack only; no registry here serves it):
// only the members ui/ShowWallpaperColorPicker calls. The dialog shows the colours it is given as a
// grid of buttons and hands the tapped one to the fast-choose listener.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** The picker's state; the caller lays out and shows the dialog from these fields. */
public class ColorPicker {
    public View dialogViewLayout;
    public RecyclerView recyclerView;
    public View buttons_layout;
    public Button positiveButton;
    public Button negativeButton;
    public WeakReference<Activity> mContext;
    public WeakReference<CustomDialog> mDialog;
    public boolean dismiss;
    public boolean fastChooser;
    public int marginColorButtonTop;
    public int marginColorButtonRight;
    public int marginColorButtonBottom;
    public int marginColorButtonLeft;
    public String title;
    public String negativeText;
    public String positiveText;
    public int columns;
    public ArrayList<ColorPal> colors;
    public TypedArray ta;
    public OnFastChooseColorListener onFastChooseColorListener;
    public ColorViewAdapter colorViewAdapter;

    /** Called with the tapped colour in fast-chooser mode. */
    public interface OnFastChooseColorListener {
        void setOnFastChooseColorListener(int position, int color);

        void onCancel();
    }

    /** Closes the dialog, if one is shown. */
    public void dismissDialog() {
        CustomDialog dialog = mDialog == null ? null : mDialog.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
