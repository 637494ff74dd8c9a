package eu.pelnemex.conversations.ui.call;

import eu.pelnemex.conversations.xmpp.jingle.Media;
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState;

import java.util.Set;

import kotlin.collections.ArraysKt;

/**
 * Maps [RtpEndUserState] to per-screen visibility flags: whether the End card, the Help button
 * and the Switch-to-chat button appear, which states count as connected, and when the call
 * surface is eligible for picture-in-picture.
 */
public final class CallStateMapper {

    /** States that surface the End-card overlay (call ended with explanatory UI). */
    public static final Set<RtpEndUserState> END_CARD = ArraysKt.toSet(new RtpEndUserState[]{
            RtpEndUserState.APPLICATION_ERROR,
            RtpEndUserState.DECLINED_OR_BUSY,
            RtpEndUserState.CONNECTIVITY_ERROR,
            RtpEndUserState.CONNECTIVITY_LOST_ERROR,
            RtpEndUserState.RETRACTED});

    /** States that surface the Help button. */
    public static final Set<RtpEndUserState> STATES_SHOWING_HELP = ArraysKt.toSet(new RtpEndUserState[]{
            RtpEndUserState.APPLICATION_ERROR, RtpEndUserState.CONNECTIVITY_ERROR});

    /**
     * States that surface the Switch-to-chat button — call is live (connecting / connected /
     * reconnecting).
     */
    public static final Set<RtpEndUserState> STATES_SHOWING_SWITCH_TO_CHAT = ArraysKt.toSet(new RtpEndUserState[]{
            RtpEndUserState.CONNECTING, RtpEndUserState.CONNECTED, RtpEndUserState.RECONNECTING});

    /** States considered connected. */
    public static final Set<RtpEndUserState> STATES_CONSIDERED_CONNECTED = ArraysKt.toSet(new RtpEndUserState[]{
            RtpEndUserState.CONNECTED, RtpEndUserState.RECONNECTING});

    static {
        // Built but never stored.
        ArraysKt.toSet(new RtpEndUserState[]{
                RtpEndUserState.ACCEPTING_CALL, RtpEndUserState.CONNECTING, RtpEndUserState.RECONNECTING});
    }

    /**
     * True iff the call surface should run as picture-in-picture: VIDEO is in [medias] and the
     * call is accepting, connecting or connected.
     */
    public static boolean isPipEligible(RtpEndUserState state, Set<Media> medias) {
        // ACCEPTING_CALL, CONNECTING and CONNECTED pass this check, but RECONNECTING does not,
        // even though STATES_CONSIDERED_CONNECTED treats it as connected. So a video call that
        // drops into reconnecting stops being eligible for picture-in-picture.
        final boolean isAlive =
                state == RtpEndUserState.ACCEPTING_CALL
                        || state == RtpEndUserState.CONNECTING
                        || state == RtpEndUserState.CONNECTED;
        // VIDEO must be in medias as well, so an audio-only call is never eligible, whatever its
        // state.
        return medias.contains(Media.VIDEO) && isAlive;
    }
}
