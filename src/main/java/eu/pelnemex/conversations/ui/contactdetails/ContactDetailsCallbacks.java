/*
 * Groups the sixteen actions of the contact details screen into one value object whose references
 * are final and set only in the constructor. Most actions are Function0 with no argument. The
 * media-tap action receives the tapped MediaThumbnail and the share action receives a Boolean. The
 * audio and video call actions both use the same lambda type. equals, hashCode and toString each
 * visit all sixteen fields in declaration order, so two instances match only when every callback
 * pair matches.
 */
package eu.pelnemex.conversations.ui.contactdetails;

import eu.pelnemex.conversations.ui.ContactDetailsActivity$$ExternalSyntheticLambda7;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Data class carrying all user-interaction callbacks for the contact details screen.
 */
public final class ContactDetailsCallbacks {

    /** Navigate back. */
    public final Function0<Unit> onBack;

    /** Avatar tapped. */
    public final Function0<Unit> onAvatarTap;

    /** Initiate an audio call. */
    public final ContactDetailsActivity$$ExternalSyntheticLambda7 onAudioCall;

    /** Initiate a video call. */
    public final ContactDetailsActivity$$ExternalSyntheticLambda7 onVideoCall;

    /** Search in the conversation. */
    public final Function0<Unit> onSearchInChat;

    /** Mute notifications from this contact. */
    public final Function0<Unit> onMute;

    /** Unmute notifications from this contact. */
    public final Function0<Unit> onUnmute;

    /** A media thumbnail was tapped. */
    public final Function1<MediaThumbnail, Unit> onMediaThumbnailTap;

    /** View all media. */
    public final Function0<Unit> onViewAllMedia;

    /** Add this contact to the address book. */
    public final Function0<Unit> onAddToAddressBook;

    /** Open this contact in the address book. */
    public final Function0<Unit> onViewInAddressBook;

    /** Block this contact. */
    public final Function0<Unit> onBlockContact;

    /** Report this contact. */
    public final Function0<Unit> onReportUser;

    /** Edit this contact. */
    public final Function0<Unit> onEditContact;

    /** Share a URI. */
    public final Function1<Boolean, Unit> onShareUri;

    /** Show the QR code. */
    public final Function0<Unit> onShowQrCode;

    /**
     * Stores each argument by reference without null checks. Parameters follow field order, so the
     * call callbacks are the third and fourth arguments and the two Function1 callbacks are the
     * eighth and fifteenth.
     */
    public ContactDetailsCallbacks(final Function0<Unit> onBack, final Function0<Unit> onAvatarTap, final ContactDetailsActivity$$ExternalSyntheticLambda7 onAudioCall, final ContactDetailsActivity$$ExternalSyntheticLambda7 onVideoCall, final Function0<Unit> onSearchInChat, final Function0<Unit> onMute, final Function0<Unit> onUnmute, final Function1<MediaThumbnail, Unit> onMediaThumbnailTap, final Function0<Unit> onViewAllMedia, final Function0<Unit> onAddToAddressBook, final Function0<Unit> onViewInAddressBook, final Function0<Unit> onBlockContact, final Function0<Unit> onReportUser, final Function0<Unit> onEditContact, final Function1<Boolean, Unit> onShareUri, final Function0<Unit> onShowQrCode) {
        this.onBack = onBack;
        this.onAvatarTap = onAvatarTap;
        this.onAudioCall = onAudioCall;
        this.onVideoCall = onVideoCall;
        this.onSearchInChat = onSearchInChat;
        this.onMute = onMute;
        this.onUnmute = onUnmute;
        this.onMediaThumbnailTap = onMediaThumbnailTap;
        this.onViewAllMedia = onViewAllMedia;
        this.onAddToAddressBook = onAddToAddressBook;
        this.onViewInAddressBook = onViewInAddressBook;
        this.onBlockContact = onBlockContact;
        this.onReportUser = onReportUser;
        this.onEditContact = onEditContact;
        this.onShareUri = onShareUri;
        this.onShowQrCode = onShowQrCode;
    }

    @Override
    public final boolean equals(final Object other) {
        // A shortcut: an instance compared with itself is equal without checking any fields.
        if (this == other) return true;
        // instanceof is false for null, so equals(null) returns false here rather than throwing.
        if (!(other instanceof ContactDetailsCallbacks)) return false;
        ContactDetailsCallbacks that = (ContactDetailsCallbacks) other;
        // The two call callbacks are compared by reference identity with ==, while the other
        // fourteen use equals. Because this instance's fields are dereferenced, each of those
        // fourteen must be non-null, or this line throws NullPointerException. The && chain stops
        // at the first mismatching pair.
        return this.onBack.equals(that.onBack) && this.onAvatarTap.equals(that.onAvatarTap) && this.onAudioCall == that.onAudioCall && this.onVideoCall == that.onVideoCall && this.onSearchInChat.equals(that.onSearchInChat) && this.onMute.equals(that.onMute) && this.onUnmute.equals(that.onUnmute) && this.onMediaThumbnailTap.equals(that.onMediaThumbnailTap) && this.onViewAllMedia.equals(that.onViewAllMedia) && this.onAddToAddressBook.equals(that.onAddToAddressBook) && this.onViewInAddressBook.equals(that.onViewInAddressBook) && this.onBlockContact.equals(that.onBlockContact) && this.onReportUser.equals(that.onReportUser) && this.onEditContact.equals(that.onEditContact) && this.onShareUri.equals(that.onShareUri) && this.onShowQrCode.equals(that.onShowQrCode);
    }

    @Override
    public final int hashCode() {
        // Objects.hash accepts null elements. It starts at 1 and folds each field in as 31 *
        // result + fieldHash. Field order therefore changes the result: swapping onMute and
        // onUnmute gives a different hash. The call fields use their own hashCode, which stays the
        // same for one object, so instances equal under the identity check also hash alike.
        return java.util.Objects.hash(onBack, onAvatarTap, onAudioCall, onVideoCall, onSearchInChat, onMute, onUnmute, onMediaThumbnailTap, onViewAllMedia, onAddToAddressBook, onViewInAddressBook, onBlockContact, onReportUser, onEditContact, onShareUri, onShowQrCode);
    }

    @Override
    public final String toString() {
        // Builds the text by concatenation, so a null field prints as "null" instead of failing.
        // Each callback is shown through its own toString in declaration order.
        return "ContactDetailsCallbacks(onBack=" + this.onBack + ", onAvatarTap=" + this.onAvatarTap + ", onAudioCall=" + this.onAudioCall + ", onVideoCall=" + this.onVideoCall + ", onSearchInChat=" + this.onSearchInChat + ", onMute=" + this.onMute + ", onUnmute=" + this.onUnmute + ", onMediaThumbnailTap=" + this.onMediaThumbnailTap + ", onViewAllMedia=" + this.onViewAllMedia + ", onAddToAddressBook=" + this.onAddToAddressBook + ", onViewInAddressBook=" + this.onViewInAddressBook + ", onBlockContact=" + this.onBlockContact + ", onReportUser=" + this.onReportUser + ", onEditContact=" + this.onEditContact + ", onShareUri=" + this.onShareUri + ", onShowQrCode=" + this.onShowQrCode + ')';
    }
}
