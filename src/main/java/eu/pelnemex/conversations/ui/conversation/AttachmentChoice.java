/*
 * Enumerates eight attachment options, from file and media picks to recordings.
 */
package eu.pelnemex.conversations.ui.conversation;

public enum AttachmentChoice {
    ChooseFile,
    ChooseMedia,
    TakePhoto,
    Location,
    ContactCard,
    RecordVideo,
    RecordVoiceHq,
    RecordVoice
}
