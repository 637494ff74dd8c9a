package eu.pelnemex.conversations.ui.participant;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Opens the {@link ParticipantSheetDialogFragment} with the given args. Owns
 * the FragmentManager plumbing so the host Activity only needs one call per
 * event.
 */
public final class ParticipantSheetController {

    public static void show(
            final FragmentActivity activity,
            final String accountJid,
            final String withJid,
            final String displayName,
            final String subtitle,
            final boolean canMessage,
            final boolean canCall) {
        // An empty account JID means no account can be resolved later, so no sheet is shown at
        // all.
        if (accountJid.isEmpty()) return;
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Nothing to do after state was saved or while a sheet is already shown.
        if (fm.isStateSaved() || fm.findFragmentByTag("ParticipantSheetDialogFragment") != null) {
            return;
        }
        final ParticipantSheetDialogFragment sheet = new ParticipantSheetDialogFragment();
        final Bundle args = new Bundle();
        args.putString("account_jid", accountJid);
        args.putString("with_jid", withJid);
        args.putString("display_name", displayName);
        args.putString("subtitle", subtitle);
        args.putBoolean("can_message", canMessage);
        args.putBoolean("can_call", canCall);
        sheet.setArguments(args);
        // The tag must match the one checked above, or repeated taps could stack several sheets.
        sheet.show(fm, "ParticipantSheetDialogFragment");
    }
}
