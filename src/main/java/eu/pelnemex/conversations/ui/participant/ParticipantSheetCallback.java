/*
 * Runs one action of the participant sheet when it is invoked as a Kotlin Function0. Every kind
 * first dismisses the sheet and then resolves the direct chat through
 * ParticipantSheetActions.findOrCreateOneOnOne. It then either switches to that chat or starts an
 * audio or video call through RtpSessionTrigger. When the lookup yields null, because a JID is
 * null, the service is unbound or the account is unknown, the sheet just closes.
 */
package eu.pelnemex.conversations.ui.participant;

import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.ui.RtpSessionTrigger;
import eu.pelnemex.conversations.ui.XmppActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rocks.xmpp.addr.Jid;

/**
 * Action of the participant sheet: kind 0 opens the chat, 1 starts an audio
 * call and any other kind a video call. Each dismisses the sheet first.
 */
public final class ParticipantSheetCallback implements Function0<Unit> {
    /**
     * Chooses the branch in invoke: 0 opens the chat, 1 starts an audio call, and any other value,
     * such as the 2 the fragment passes, starts a video call.
     */
    public final int kind;
    public final ParticipantSheetDialogFragment fragment;
    public final XmppActivity activity;
    /**
     * Account JID. Both jid and withJid may be null when the fragment could not parse them, and
     * then each kind only dismisses the sheet.
     */
    public final Jid jid;
    public final Jid withJid;

    public ParticipantSheetCallback(
            final ParticipantSheetDialogFragment fragment,
            final XmppActivity activity,
            final Jid jid,
            final Jid withJid,
            final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.activity = activity;
        this.jid = jid;
        this.withJid = withJid;
    }

    @Override
    public Unit invoke() {
        switch (this.kind) {
            case 0:
                // dismissAllowingStateLoss still works after the host has saved its state, where a
                // plain dismiss would have its fragment transaction rejected.
                this.fragment.dismissAllowingStateLoss();
                final Conversation convo0 =
                        ParticipantSheetActions.findOrCreateOneOnOne(
                                this.activity, this.jid, this.withJid);
                if (convo0 != null) {
                    this.activity.switchToConversation(convo0);
                }
                return Unit.INSTANCE;
            case 1:
                this.fragment.dismissAllowingStateLoss();
                final Conversation convo1 =
                        ParticipantSheetActions.findOrCreateOneOnOne(
                                this.activity, this.jid, this.withJid);
                if (convo1 != null) {
                    // The call is only triggered while the service is bound; otherwise the sheet
                    // closes and nothing is started.
                    final XmppConnectionService service = this.activity.xmppConnectionService;
                    if (service != null) {
                        new RtpSessionTrigger(service, this.activity, convo1)
                                .checkPermissionAndTriggerAudioCall();
                    }
                }
                return Unit.INSTANCE;
            default:
                this.fragment.dismissAllowingStateLoss();
                final Conversation convo2 =
                        ParticipantSheetActions.findOrCreateOneOnOne(
                                this.activity, this.jid, this.withJid);
                if (convo2 != null) {
                    final XmppConnectionService service = this.activity.xmppConnectionService;
                    if (service != null) {
                        new RtpSessionTrigger(service, this.activity, convo2)
                                .checkPermissionAndTriggerVideoCall();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
