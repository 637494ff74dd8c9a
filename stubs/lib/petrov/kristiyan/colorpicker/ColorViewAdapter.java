// Stand-in for the petrov.kristiyan colour-picker library (JitPack only; no registry here serves it):
// only the members ui/ShowWallpaperColorPicker calls. The dialog shows the colours it is given as a
// grid of buttons and hands the tapped one to the fast-choose listener.
package petrov.kristiyan.colorpicker;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** One round button per colour; a tap in fast-chooser mode hands the colour on and closes the dialog. */
public class ColorViewAdapter extends RecyclerView.Adapter<ColorViewAdapter.Holder> {
    public int colorPosition;
    public int tickColor;
    public int marginButtonLeft;
    public int marginButtonRight;
    public int marginButtonTop;
    public int marginButtonBottom;
    public int buttonWidth;
    public int buttonHeight;
    public ArrayList<ColorPal> mDataset;
    public WeakReference<CustomDialog> mDialog;
    public ColorPicker.OnFastChooseColorListener onFastChooseColorListener;

    static class Holder extends RecyclerView.ViewHolder {
        final Button button;

        Holder(Button button) {
            super(button);
            this.button = button;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Button button = new Button(parent.getContext());
        int size = Utils.dip2px(40, parent.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                buttonWidth > 0 ? buttonWidth : size, buttonHeight > 0 ? buttonHeight : size);
        params.setMargins(marginButtonLeft, marginButtonTop, marginButtonRight, marginButtonBottom);
        button.setLayoutParams(new RecyclerView.LayoutParams(params));
        return new Holder(button);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int color = mDataset.get(position).color;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        holder.button.setBackground(circle);
        holder.button.setOnClickListener(v -> {
            colorPosition = holder.getBindingAdapterPosition();
            if (onFastChooseColorListener != null) {
                onFastChooseColorListener.setOnFastChooseColorListener(colorPosition, color);
                CustomDialog dialog = mDialog == null ? null : mDialog.get();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset == null ? 0 : mDataset.size();
    }
}
