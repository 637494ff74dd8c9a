package eu.pelnemex.conversations.ui.call;

import android.os.Build;
import android.view.WindowManager;

import eu.pelnemex.conversations.ui.RtpSessionActivity;

public final class CallKeyguardSetup {

    /**
     * Lets the call UI show over the keyguard and turns the screen on, using the activity methods
     * on API 27+ and the window flags on older versions.
     */
    public static void apply(RtpSessionActivity activity) {
        // From API 27 the activity methods replace the window flags deprecated in that version;
        // the earlier path also dismisses the keyguard.
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
            return;
        }
        //noinspection deprecation
        activity
                .getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
