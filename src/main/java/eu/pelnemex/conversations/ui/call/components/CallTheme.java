package eu.pelnemex.conversations.ui.call.components;

import androidx.compose.ui.graphics.ColorKt;

/** Colour tokens for the call screen (packed Color values of MoyaColors' Blue800, CallAcceptGreen and DatafreeDotRed). */
public final class CallTheme {

    /** Tint for secondary buttons in their active state. */
    public static final long SecondaryButtonActiveTint = ColorKt.Color(4278193969L);

    /** Accept button colour. */
    public static final long AcceptGreen = ColorKt.Color(4279994175L);

    /** Reject button colour. */
    public static final long RejectRed = ColorKt.Color(4293212469L);
}
