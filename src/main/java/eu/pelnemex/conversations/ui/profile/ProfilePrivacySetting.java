/*
 * Gives each privacy setting a fixed preference key string, such as "chat_states".
 */
package eu.pelnemex.conversations.ui.profile;

public enum ProfilePrivacySetting {
    ConfirmMessages("confirm_messages"),
    ChatStates("chat_states"),
    LastActivity("last_activity");

    public final String preferenceKey;

    ProfilePrivacySetting(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }
}
