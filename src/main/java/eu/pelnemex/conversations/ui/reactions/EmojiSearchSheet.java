/*
 * Shows an emoji search bottom sheet whose content is drawn with Compose and given the sheet
 * itself, so that content can reach the public callback and flag. When the sheet starts, it
 * lightens the dim behind it, resizes for the keyboard and opens fully expanded.
 */
package eu.pelnemex.conversations.ui.reactions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import nu.bi.moya.R;

public final class EmojiSearchSheet extends BottomSheetDialogFragment {
    /**
     * Receives the chosen emoji string, and this class never assigns it, so it is null unless set
     * from outside.
     */
    public Function1<String, Unit> onEmojiSelected;
    public boolean reopenGridOnBack;

    public static final class Companion {
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FragmentActivity fragmentActivity = requireActivity();
        ComposeView composeView = new ComposeView(Objects.requireNonNull(requireContext()));
        // Theme settings are read from the host activity once here and handed to the content as a
        // fixed value.
        composeView.setContent((kotlin.jvm.functions.Function2) new ComposableLambdaImpl(-1798146061, true, new EmojiPickerSheetLambda0(ReactionUiDefaultsKt.readThemeSettings(fragmentActivity), this, fragmentActivity, 1)));
        return composeView;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    public final void onStart() {
        BottomSheetDialog bottomSheetDialog;
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(0.15f);
                // Mode 16 is SOFT_INPUT_ADJUST_RESIZE, so the window shrinks for the soft keyboard
                // instead of being covered by it.
                window.setSoftInputMode(16);
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 instanceof BottomSheetDialog) {
            bottomSheetDialog = (BottomSheetDialog) dialog2;
        } else {
            bottomSheetDialog = null;
        }
        AppCompatDialog appCompatDialog = bottomSheetDialog;
        View findViewById = appCompatDialog != null ? appCompatDialog.findViewById(R.id.design_bottom_sheet) : null;
        if (findViewById != null) {
            BottomSheetBehavior from = BottomSheetBehavior.from(findViewById);
            // Sizing to content and skipping the collapsed state make the sheet open at full
            // content height and go straight to hidden when dragged down.
            from.setFitToContents(true);
            from.setSkipCollapsed(true);
        }
    }
}
