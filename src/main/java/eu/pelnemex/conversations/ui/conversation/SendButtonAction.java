/*
 * Six modes the send button can act in.
 */
package eu.pelnemex.conversations.ui.conversation;

public enum SendButtonAction {
    SendMessage, TakePhoto, RecordVoice, ChoosePicture, SendLocation, Cancel
}
