package eu.pelnemex.conversations.ui.conversation;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$AlertParams;

import coil3.util.UtilsKt;

import eu.pelnemex.conversations.ui.ThemedAlertDialog;
import eu.pelnemex.conversations.ui.util.PresenceSelectorLambda1;

import kotlin.jvm.functions.Function0;

import nu.bi.moya.R;

public final class DataFreeWarning {
    /**
     * Shows a warning dialog with text resource i, then runs function0 on OK; if the user earlier
     * ticked "ignore" for key str, runs function0 at once with no dialog.
     */
    public static void show(Context context, int i, String str, Function0 function0) {
        context.getClass();
        SharedPreferences defaultSharedPreferences = UtilsKt.getDefaultSharedPreferences(context);
        // One preference key per warning kind, e.g. str "video" gives "ignore_warning_video".
        String concat = "ignore_warning_".concat(str);
        if (defaultSharedPreferences.getBoolean(concat, false)) {
            function0.invoke();
            return;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_datafree, null, false);
        ((TextView) inflate.findViewById(R.id.text)).setText(i);
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.ignore_warning);
        ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);
        ((AlertController$AlertParams) builder.array).mView = inflate;
        // The positive handler receives the checkbox and key so the ignore choice can be stored
        // along with continuing.
        builder.setPositiveButton(R.string.ok, new PresenceSelectorLambda1(checkBox, defaultSharedPreferences, function0, concat, 1));
        // Cancel only dismisses; function0 is not run.
        builder.setNegativeButton(R.string.cancel);
        builder.create().show();
    }
}
