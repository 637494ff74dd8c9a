/*
 * Bundles every user action the call screen can raise into one immutable value of function
 * objects, fifteen in all. Fourteen of them take no argument, and the audio device callback takes
 * the chosen device. Equality compares each function by reference, so two bundles are equal only
 * when they hold the very same function objects.
 */
package eu.pelnemex.conversations.ui.call;

import eu.pelnemex.conversations.services.AppRTCAudioManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CallScreenCallbacks {

    public final Function0<Unit> onAcceptCall;

    public final Function0<Unit> onConfirmAddVideo;

    public final Function0<Unit> onDismissAddVideoDialog;

    public final Function0<Unit> onEndCall;

    public final Function0<Unit> onExit;

    public final Function0<Unit> onRecordVoiceMail;

    public final Function0<Unit> onRejectCall;

    public final Function0<Unit> onRetry;

    public final Function0<Unit> onSwitchCamera;

    /**
     * This is the only callback with an argument: it receives the audio device that was picked.
     */
    public final Function1<AppRTCAudioManager.AudioDevice, Unit> onSelectAudioDevice;

    public final Function0<Unit> onToggleMicrophone;

    public final Function0<Unit> onToggleSpeakerphone;

    public final Function0<Unit> onToggleVideo;

    public final Function0<Unit> onAcceptContent;

    public final Function0<Unit> onRejectContent;

    /**
     * Parameters arrive in a different order from the field declarations; equals, hashCode and
     * toString follow this parameter order.
     */
    public CallScreenCallbacks(
            Function0<Unit> onAcceptCall,
            Function0<Unit> onRejectCall,
            Function0<Unit> onEndCall,
            Function0<Unit> onAcceptContent,
            Function0<Unit> onRejectContent,
            Function0<Unit> onRetry,
            Function0<Unit> onRecordVoiceMail,
            Function0<Unit> onExit,
            Function0<Unit> onToggleMicrophone,
            Function0<Unit> onToggleVideo,
            Function0<Unit> onSwitchCamera,
            Function0<Unit> onToggleSpeakerphone,
            Function1<AppRTCAudioManager.AudioDevice, Unit> onSelectAudioDevice,
            Function0<Unit> onConfirmAddVideo,
            Function0<Unit> onDismissAddVideoDialog) {
        // Each argument is stored as given and none is checked for null, so a null passed here
        // fails only later, in hashCode.
        this.onAcceptCall = onAcceptCall;
        this.onRejectCall = onRejectCall;
        this.onEndCall = onEndCall;
        this.onAcceptContent = onAcceptContent;
        this.onRejectContent = onRejectContent;
        this.onRetry = onRetry;
        this.onRecordVoiceMail = onRecordVoiceMail;
        this.onExit = onExit;
        this.onToggleMicrophone = onToggleMicrophone;
        this.onToggleVideo = onToggleVideo;
        this.onSwitchCamera = onSwitchCamera;
        this.onToggleSpeakerphone = onToggleSpeakerphone;
        this.onSelectAudioDevice = onSelectAudioDevice;
        this.onConfirmAddVideo = onConfirmAddVideo;
        this.onDismissAddVideoDialog = onDismissAddVideoDialog;
    }

    @Override
    public final boolean equals(Object other) {
        // A reference match returns at once, before the fifteen field checks.
        if (this == other) {
            return true;
        }
        // Any other type, including null, is unequal.
        if (!(other instanceof CallScreenCallbacks)) {
            return false;
        }
        CallScreenCallbacks callbacks = (CallScreenCallbacks) other;
        // Functions are compared with == rather than equals, so a bundle rebuilt from fresh
        // lambdas with the same behavior is unequal to the old one.
        return this.onAcceptCall == callbacks.onAcceptCall &&
                this.onRejectCall == callbacks.onRejectCall &&
                this.onEndCall == callbacks.onEndCall &&
                this.onAcceptContent == callbacks.onAcceptContent &&
                this.onRejectContent == callbacks.onRejectContent &&
                this.onRetry == callbacks.onRetry &&
                this.onRecordVoiceMail == callbacks.onRecordVoiceMail &&
                this.onExit == callbacks.onExit &&
                this.onToggleMicrophone == callbacks.onToggleMicrophone &&
                this.onToggleVideo == callbacks.onToggleVideo &&
                this.onSwitchCamera == callbacks.onSwitchCamera &&
                this.onToggleSpeakerphone == callbacks.onToggleSpeakerphone &&
                this.onSelectAudioDevice == callbacks.onSelectAudioDevice &&
                this.onConfirmAddVideo == callbacks.onConfirmAddVideo &&
                this.onDismissAddVideoDialog == callbacks.onDismissAddVideoDialog;
    }

    @Override
    public final int hashCode() {
        // Every field must be non-null here, because each one's hashCode is called. Equal bundles
        // hold the same objects, so they get the same hash. Each step adds the next field's hash
        // and multiplies by 31, and the last field is added without a multiply.
        int result = this.onAcceptCall.hashCode() * 31;
        result = (this.onRejectCall.hashCode() + result) * 31;
        result = (this.onEndCall.hashCode() + result) * 31;
        result = (this.onAcceptContent.hashCode() + result) * 31;
        result = (this.onRejectContent.hashCode() + result) * 31;
        result = (this.onRetry.hashCode() + result) * 31;
        result = (this.onRecordVoiceMail.hashCode() + result) * 31;
        result = (this.onExit.hashCode() + result) * 31;
        result = (this.onToggleMicrophone.hashCode() + result) * 31;
        result = (this.onToggleVideo.hashCode() + result) * 31;
        result = (this.onSwitchCamera.hashCode() + result) * 31;
        result = (this.onToggleSpeakerphone.hashCode() + result) * 31;
        result = (this.onSelectAudioDevice.hashCode() + result) * 31;
        result = (this.onConfirmAddVideo.hashCode() + result) * 31;
        return this.onDismissAddVideoDialog.hashCode() + result;
    }

    /**
     * Prints each function object's own toString in parameter order.
     */
    public final String toString() {
        return "CallScreenCallbacks(onAcceptCall=" + this.onAcceptCall + ", onRejectCall=" + this.onRejectCall + ", onEndCall=" + this.onEndCall + ", onAcceptContent=" + this.onAcceptContent + ", onRejectContent=" + this.onRejectContent + ", onRetry=" + this.onRetry + ", onRecordVoiceMail=" + this.onRecordVoiceMail + ", onExit=" + this.onExit + ", onToggleMicrophone=" + this.onToggleMicrophone + ", onToggleVideo=" + this.onToggleVideo + ", onSwitchCamera=" + this.onSwitchCamera + ", onToggleSpeakerphone=" + this.onToggleSpeakerphone + ", onSelectAudioDevice=" + this.onSelectAudioDevice + ", onConfirmAddVideo=" + this.onConfirmAddVideo + ", onDismissAddVideoDialog=" + this.onDismissAddVideoDialog + ")";
    }
}
