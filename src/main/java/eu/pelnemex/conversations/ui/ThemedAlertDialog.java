/*
 * AlertDialog whose builder wraps the context in the theme named by the alert_dialog_theme
 * attribute, falling back to the AlertDialogTheme style. Every dialog this builder creates or
 * shows gets the popup menu drawable as its window background. A dialog whose window is null is
 * returned unchanged after a warning.
 */
package eu.pelnemex.conversations.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.Objects;

import nu.bi.moya.R;

public final class ThemedAlertDialog extends AlertDialog {

    public static final class Builder extends AlertDialog.Builder {
        /**
         * Set only to the attribute id in the constructor, so the checks in create and show are
         * always true.
         */
        public final int theme;

        public static final class Companion {
            // Resolves the alert dialog theme from the context's theme attributes
            public static int resolveThemeResId(Context context) {
                context.getClass();
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.alert_dialog_theme});
                obtainStyledAttributes.getClass();
                // Index 0 is the only requested attribute; when the theme does not define it, the
                // default style is used.
                int resourceId = obtainStyledAttributes.getResourceId(0, R.style.AlertDialogTheme);
                // The TypedArray is recycled after reading, since it is a shared resource that
                // must be returned.
                obtainStyledAttributes.recycle();
                return resourceId;
            }
        }

        public Builder(Context context) {
            super(new ContextThemeWrapper(context, Companion.resolveThemeResId(context)), R.attr.alert_dialog_theme);
            this.theme = R.attr.alert_dialog_theme;
        }

        /** A negative button that just closes the dialog. */
        public final Builder setNegativeButton(int textId) {
            // With a null listener the button does nothing extra, and AlertDialog dismisses the
            // dialog after any button click.
            setNegativeButton(textId, null);
            return this;
        }

        public final AlertDialog create() {
            AlertDialog dialog = super.create();
            if (this.theme == R.attr.alert_dialog_theme) {
                Window window = dialog.getWindow();
                if (window == null) {
                    Log.w("ThemedAlertDialog", "create: Window is null!");
                    return dialog;
                }
                window.setBackgroundDrawableResource(R.drawable.background_popup_menu);
            }
            return dialog;
        }

        public final AlertDialog show() {
            // The returned dialog is the dialog that was shown.
            AlertDialog wrappedDialog = Objects.requireNonNull(super.show());
            if (this.theme == R.attr.alert_dialog_theme) {
                Window attributesWindow = wrappedDialog.getWindow();
                if (attributesWindow == null) {
                    Log.w("ThemedAlertDialog", "show: Window is null!");
                    return wrappedDialog;
                }

                attributesWindow.setBackgroundDrawableResource(R.drawable.background_popup_menu);
            }
            return wrappedDialog;
        }

    }

    public ThemedAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
