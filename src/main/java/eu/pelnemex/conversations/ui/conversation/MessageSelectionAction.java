/*
 * Actions on selected messages; SelectionAvailability holds one flag per constant, in this same
 * order.
 */
package eu.pelnemex.conversations.ui.conversation;

public enum MessageSelectionAction {
    Reply,
    Copy,
    Forward,
    Edit,
    Share,
    Delete,
    CopyLink,
    SendAgain,
    Download,
    CancelTransmission,
    RetryDecryption,
    ShowError,
    Report,
    Block,
}
