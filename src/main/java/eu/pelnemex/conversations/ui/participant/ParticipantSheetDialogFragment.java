/*
 * Shows a bottom sheet for one contact, with its content drawn in Compose. onCreateDialog opens
 * the sheet expanded. onCreateView reads the arguments written by ParticipantSheetController and
 * wraps a ComposeView in a LinearLayout painted with the theme background. It looks up the roster
 * contact for an avatar, then hands ParticipantSheetComposable the theme settings, a
 * ParticipantSheetData, the avatar and three ParticipantSheetCallback actions of kind 0, 1 and 2.
 * Those callbacks dismiss this fragment and then act through the activity, so the fragment keeps
 * no state beyond its arguments.
 */
package eu.pelnemex.conversations.ui.participant;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.platform.ComposeView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.ListItem;
import eu.pelnemex.conversations.ui.XmppActivity;
import eu.pelnemex.conversations.ui.reactions.ReactionUiDefaultsKt;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import nu.bi.moya.R;

import rocks.xmpp.addr.Jid;

/**
 * Modal participant sheet for 1:1 chats. The content is rendered in Compose;
 * this fragment is just plumbing: argument bag → composable → action
 * callbacks → fragment dismiss.
 */
public final class ParticipantSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * These keys must match the literal keys ParticipantSheetController writes, or the values read
     * back as the defaults below.
     */
    private static final String ARG_ACCOUNT_JID = "account_jid";
    private static final String ARG_WITH_JID = "with_jid";
    private static final String ARG_DISPLAY_NAME = "display_name";
    private static final String ARG_SUBTITLE = "subtitle";
    private static final String ARG_CAN_MESSAGE = "can_message";
    private static final String ARG_CAN_CALL = "can_call";

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // Open fully expanded and skip the collapsed state, so dragging down
        // dismisses the sheet instead of stopping half way.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        final XmppActivity activity = (XmppActivity) requireActivity();
        final Bundle args = requireArguments();
        // Missing strings become empty rather than null. The subtitle stays nullable, and both
        // flags default to true when absent.
        final String accountJid = Objects.requireNonNullElse(args.getString(ARG_ACCOUNT_JID), "");
        final String withJid = Objects.requireNonNullElse(args.getString(ARG_WITH_JID), "");
        final String displayName =
                Objects.requireNonNullElse(args.getString(ARG_DISPLAY_NAME), "");
        final String subtitle = args.getString(ARG_SUBTITLE);
        final boolean canMessage = args.getBoolean(ARG_CAN_MESSAGE, true);
        final boolean canCall = args.getBoolean(ARG_CAN_CALL, true);

        // Vertical host with the theme's primary background behind the
        // Compose content.
        final var host = new LinearLayout(activity);
        host.setOrientation(LinearLayout.VERTICAL);
        final TypedValue bgValue = new TypedValue();
        activity
                .getTheme()
                .resolveAttribute(R.attr.color_background_primary, bgValue, true);
        // The attribute may resolve to a color resource, which is loaded by id, or to an inline
        // color, which sits in data when resourceId is 0.
        final int bg = bgValue.resourceId != 0 ? activity.getColor(bgValue.resourceId) : bgValue.data;
        host.setBackgroundColor(bg);

        final var params = ReactionUiDefaultsKt.readThemeSettings(activity);
        final var data =
                new ParticipantSheetData(displayName, subtitle, canMessage, canCall);

        // Resolve the JIDs and look up the contact for the avatar.
        final Jid parsedAccount = parseJidOrNull(accountJid);
        final Jid parsedWith = parseJidOrNull(withJid);
        // Stays null unless both JIDs parsed, the service is bound and the account is known. The
        // contact is looked up by the bare form of the other JID.
        Contact liveContact = null;
        if (parsedAccount != null && parsedWith != null) {
            final var service = activity.xmppConnectionService;
            if (service != null) {
                final var acc = service.findAccountByJid(parsedAccount);
                if (acc != null) {
                    liveContact = acc.getRoster().getContact(parsedWith.asBareJid());
                }
            }
        }

        // Contact avatar, or null when the contact is unknown.
        final Bitmap avatar =
                liveContact != null
                        ? activity.requireXmppService().mAvatarService.get(
                                (ListItem) liveContact, activity.getPixel(48 * 2), false)
                        : null;

        final var compose = new ComposeView(activity);
        final Jid accountJidFinal = parsedAccount;
        final Jid withJidFinal = parsedWith;
        // Runs on each composition and builds fresh callbacks every time. They capture this
        // fragment, the activity and the parsed JIDs, which may be null.
        final Function2<Composer, Integer, Unit> content =
                (composer, changed) -> {
                    ParticipantSheetComposable.INSTANCE.ParticipantSheet(
                            params,
                            data,
                            avatar,
                            new ParticipantSheetCallback(
                                    this, activity, accountJidFinal, withJidFinal, 0),
                            new ParticipantSheetCallback(
                                    this, activity, accountJidFinal, withJidFinal, 1),
                            new ParticipantSheetCallback(
                                    this, activity, accountJidFinal, withJidFinal, 2),
                            composer,
                            0);
                    return Unit.INSTANCE;
                };
        compose.setContent((Function2) new ComposableLambdaImpl(-1363416512, true, content));

        host.addView(compose);
        return host;
    }

    @Nullable
    private static Jid parseJidOrNull(@NonNull final String value) {
        try {
            return Jid.of(value);
        } catch (final Throwable e) {
            return null;
        }
    }
}
