// Stand-in for the petrov.kristiyan colour-picker library (JitPack only; no registry here serves it):
// only the members ui/ShowWallpaperColorPicker calls. The dialog shows the colours it is given as a
// grid of buttons and hands the tapped one to the fast-choose listener.
package petrov.kristiyan.colorpicker;

import android.view.View;

/** The OK (0) and Cancel (1) buttons: both close the dialog; Cancel tells the listener. */
public class ColorPicker1 implements View.OnClickListener {
    private final ColorPicker picker;
    private final int button;

    public ColorPicker1(ColorPicker picker, int button) {
        this.picker = picker;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button == 1 && picker.onFastChooseColorListener != null) {
            picker.onFastChooseColorListener.onCancel();
        }
        if (picker.dismiss) {
            picker.dismissDialog();
        }
    }
}
