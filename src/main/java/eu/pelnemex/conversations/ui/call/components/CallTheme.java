package eu.pelnemex.conversations.ui.call.components;

import eu.pelnemex.conversations.ui.theme.MoyaColors;

/** Colour tokens for the call screen. */
public final class CallTheme {

    /** Tint for secondary buttons in their active state. */
    public static final long SecondaryButtonActiveTint = MoyaColors.Blue800;

    /** Accept button colour. */
    public static final long AcceptGreen = MoyaColors.CallAcceptGreen;

    /** Reject button colour. */
    public static final long RejectRed = MoyaColors.DatafreeDotRed;
}
