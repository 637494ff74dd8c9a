// Stand-in for the petrov.kristiyan colour-picker library (JitPack only; no registry here serves it):
// only the members ui/ShowWallpaperColorPicker calls. The dialog shows the colours it is given as a
// grid of buttons and hands the tapped one to the fast-choose listener.
package petrov.kristiyan.colorpicker;

/** One colour of the palette. */
public class ColorPal {
    public final int color;

    public ColorPal(int color) {
        this.color = color;
    }
}
