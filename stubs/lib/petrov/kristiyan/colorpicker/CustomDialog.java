// Stand-in for the petrov.kristiyan colour-picker library (JitPack only; no registry here serves it):
// only the members ui/ShowWallpaperColorPicker calls. The dialog shows the colours it is given as a
// grid of buttons and hands the tapped one to the fast-choose listener.
package petrov.kristiyan.colorpicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

/** The dialog holding the picker's layout. */
public class CustomDialog extends AppCompatDialog {
    private View view;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }
}
