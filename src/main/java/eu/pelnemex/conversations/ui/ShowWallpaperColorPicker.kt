/*
 * Builds and shows a palette dialog for choosing a solid wallpaper color for the bound
 * conversation fragment. It inflates the picker layout and fills the ColorPicker's fields directly
 * from the wallpaper palette. It also sets a fast-choose listener built from a callback that
 * passes a string to the view model's onSetWallpaper. Finally it sets up the grid adapter and
 * shows a dialog sized to its content. Nothing is shown when the fragment lacks a host activity or
 * a view model.
 */
package eu.pelnemex.conversations.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import eu.pelnemex.conversations.ui.conversation.ConversationWallpaperPickerChooseSolidColor1
import eu.pelnemex.conversations.ui.theme.MoyaColors
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import kotlin.jvm.internal.FunctionReferenceImpl
import nu.bi.moya.R
import petrov.kristiyan.colorpicker.ColorPal
import petrov.kristiyan.colorpicker.ColorPicker
import petrov.kristiyan.colorpicker.ColorPicker1
import petrov.kristiyan.colorpicker.ColorViewAdapter
import petrov.kristiyan.colorpicker.CustomDialog
import petrov.kristiyan.colorpicker.Utils

@Suppress("DEPRECATION")
internal class ShowWallpaperColorPicker(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        // Both the host activity and the view model must be present. Otherwise no dialog is built
        // and Unit is returned.
        val moyaActivity = (this.receiver as ConversationFragment).hostActivity ?: return Unit
        val viewModel = (this.receiver as ConversationFragment).viewModel ?: return Unit

        // Callback that hands a chosen value to the view model's onSetWallpaper.
        val onWallpaperChange = ConversationFragmentLambda1(viewModel)

        val colorPicker = ColorPicker()
        // Inflated without a parent, so the layout is attached only when it becomes the dialog's
        // content.
        colorPicker.dialogViewLayout = LayoutInflater.from(moyaActivity).inflate(R.layout.color_palette_layout, null, false)
        val base: RelativeLayout = colorPicker.dialogViewLayout.findViewById(R.id.colorpicker_base)
        colorPicker.recyclerView = colorPicker.dialogViewLayout.findViewById(R.id.color_palette)
        colorPicker.buttons_layout = colorPicker.dialogViewLayout.findViewById(R.id.buttons_layout)
        colorPicker.positiveButton = colorPicker.dialogViewLayout.findViewById(R.id.positive)
        colorPicker.negativeButton = colorPicker.dialogViewLayout.findViewById(R.id.negative)

        // Held weakly, so the picker alone does not keep the activity alive. It is read back
        // further down.
        colorPicker.mContext = WeakReference(moyaActivity)

        colorPicker.dismiss = true
        colorPicker.marginColorButtonBottom = 5
        colorPicker.marginColorButtonRight = 5
        colorPicker.marginColorButtonTop = 5
        colorPicker.marginColorButtonLeft = 5

        colorPicker.title = moyaActivity.getString(R.string.colorpicker_dialog_title)
        colorPicker.negativeText = moyaActivity.getString(R.string.colorpicker_dialog_cancel)
        colorPicker.positiveText = moyaActivity.getString(R.string.colorpicker_dialog_ok)
        // Five columns, used later as the span count of the grid layout.
        colorPicker.columns = 5

        val wallpaperPalette = MoyaColors.WallpaperPalette
        // The palette is copied first, and each entry is wrapped in a ColorPal in palette order.
        val paletteCopy = Arrays.copyOf(wallpaperPalette, wallpaperPalette.size)
        colorPicker.colors = ArrayList()
        for (color in paletteCopy) {
            colorPicker.colors.add(ColorPal(color))
        }

        // Fast chooser: picking a color applies it at once, so the OK/Cancel row is hidden.
        colorPicker.fastChooser = true
        colorPicker.buttons_layout.visibility = View.GONE
        colorPicker.onFastChooseColorListener = ConversationWallpaperPickerChooseSolidColor1(onWallpaperChange)
        colorPicker.dismissDialog()

        // From here on, the method uses these locals rather than reading the picker's fields
        // again.
        val negativeButton = colorPicker.negativeButton
        val positiveButton = colorPicker.positiveButton
        val marginColorButtonTop = colorPicker.marginColorButtonTop
        val marginColorButtonRight = colorPicker.marginColorButtonRight
        val marginColorButtonLeft = colorPicker.marginColorButtonLeft
        val marginColorButtonBottom = colorPicker.marginColorButtonBottom
        val recyclerView = colorPicker.recyclerView
        val dialogViewLayout = colorPicker.dialogViewLayout
        // Returns early if either weak reference is null or has been cleared.
        val contextReference = colorPicker.mContext ?: return Unit
        val activity = contextReference.get() ?: return Unit

        // Falls back to the default color array when no colors were set.
        if (colorPicker.colors == null || colorPicker.colors.isEmpty()) {
            val context = contextReference.get() as Context?
            if (context != null) {
                colorPicker.ta = context.resources.obtainTypedArray(R.array.default_colors)
                colorPicker.colors = ArrayList()
                for (i in 0 until colorPicker.ta.length()) {
                    colorPicker.colors.add(ColorPal(colorPicker.ta.getColor(i, 0)))
                }
            }
        }

        val titleView: AppCompatTextView = dialogViewLayout.findViewById(R.id.title)
        val title = colorPicker.title
        // The title was set above, so its text is shown with zero padding on every side.
        if (title != null) {
            titleView.text = title
            titleView.setPadding(
                Utils.dip2px(0.0f, activity),
                Utils.dip2px(0.0f, activity),
                Utils.dip2px(0.0f, activity),
                Utils.dip2px(0.0f, activity),
            )
        }

        // The dialog takes the inflated layout as its content with no title bar. The picker keeps
        // only a weak reference to it.
        val dialog = CustomDialog(activity, 0)
        dialog.view = dialogViewLayout
        dialog.delegate.requestWindowFeature(Window.FEATURE_NO_TITLE)
        colorPicker.mDialog = WeakReference(dialog)

        // One span per column. For example, with 5 columns, 12 colors fill three rows of 5, 5 and
        // 2.
        recyclerView.layoutManager = GridLayoutManager(activity, colorPicker.columns)
        val adapterColors = colorPicker.colors
        val adapter = ColorViewAdapter()
        // Adapter starting values: no color preselected, -1 for tick color and button size, and
        // small top and bottom margins until the block below replaces them.
        adapter.colorPosition = -1
        adapter.tickColor = -1
        adapter.marginButtonLeft = 0
        adapter.marginButtonRight = 0
        adapter.marginButtonTop = 3
        adapter.marginButtonBottom = 3
        adapter.buttonWidth = -1
        adapter.buttonHeight = -1
        adapter.mDataset = adapterColors
        // The adapter gets the dialog and the listener only in fast-choose mode, which is switched
        // on above.
        if (colorPicker.fastChooser) {
            adapter.mDialog = colorPicker.mDialog
            adapter.onFastChooseColorListener = colorPicker.onFastChooseColorListener
        }
        colorPicker.colorViewAdapter = adapter
        recyclerView.adapter = colorPicker.colorViewAdapter

        // All four margins are 5 here, so this block always runs. It passes each margin through
        // Utils.dip2px with the activity before giving it to the adapter.
        if (marginColorButtonBottom != 0 || marginColorButtonLeft != 0 || marginColorButtonRight != 0 ||
            marginColorButtonTop != 0
        ) {
            val colorViewAdapter = colorPicker.colorViewAdapter
            colorViewAdapter.marginButtonLeft = Utils.dip2px(marginColorButtonLeft.toFloat(), activity)
            colorViewAdapter.marginButtonRight = Utils.dip2px(marginColorButtonRight.toFloat(), activity)
            colorViewAdapter.marginButtonTop = Utils.dip2px(marginColorButtonTop.toFloat(), activity)
            colorViewAdapter.marginButtonBottom = Utils.dip2px(marginColorButtonBottom.toFloat(), activity)
        }

        // The button row is hidden in fast-choose mode, but both buttons still get their text and
        // a click listener: 0 for positive and 1 for negative.
        positiveButton.text = colorPicker.positiveText
        negativeButton.text = colorPicker.negativeText
        positiveButton.setOnClickListener(ColorPicker1(colorPicker, 0))
        negativeButton.setOnClickListener(ColorPicker1(colorPicker, 1))

        // Shown only if the weak reference still holds the dialog and the activity is not
        // finishing.
        val shownDialog = colorPicker.mDialog?.get() as Dialog?
        if (shownDialog != null && !activity.isFinishing) {
            shownDialog.show()
            // Window attributes are copied after show() and given wrap-content width and height,
            // so the dialog sizes to the palette rather than to the default window size.
            val params = WindowManager.LayoutParams()
            params.copyFrom(shownDialog.window!!.attributes)
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            shownDialog.window!!.attributes = params
        }
        return Unit
    }
}
