package eu.pelnemex.conversations.ui.profile;

/**
 * Exposes a raw string value through getRawValue.
 */
public interface RawValueEnum {
    String getRawValue();
}
