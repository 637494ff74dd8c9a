/*
 * Shows a warning dialog before an action unless the user has chosen to suppress it. The action
 * runs directly if suppressed, after OK otherwise, and never on Cancel.
 */
package eu.pelnemex.conversations.ui.conversation;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import eu.pelnemex.conversations.ui.ThemedAlertDialog;

import kotlin.jvm.functions.Function0;

import nu.bi.moya.R;

public final class DataFreeWarning {
    public static void show(Context context, int i, String str, Function0 function0) {
        context.getClass();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The suppression flag is stored per key, so "video" maps to "ignore_warning_video" and
        // each warning is muted on its own.
        String concat = "ignore_warning_".concat(str);
        // Once the flag is set, the action runs at once and no dialog or view is created.
        if (defaultSharedPreferences.getBoolean(concat, false)) {
            function0.invoke();
            return;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_datafree, null, false);
        ((TextView) inflate.findViewById(R.id.text)).setText(i);
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.ignore_warning);
        ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);
        builder.setView(inflate);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (checkBox.isChecked()) {
                // The flag is saved only when the box is ticked and OK is pressed; apply writes it
                // in the background.
                defaultSharedPreferences.edit().putBoolean(concat, true).apply();
            }
            function0.invoke();
        });
        // Cancel just dismisses the dialog, so the action never runs and no preference is saved.
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }
}
