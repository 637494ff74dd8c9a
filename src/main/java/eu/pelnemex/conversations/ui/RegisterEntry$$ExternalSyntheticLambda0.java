/*
 * Activity-result callback that finishes the AccountAuthActivity it holds on any result. It
 * ignores the result code and data, so a cancelled sign-up closes the entry just as a completed
 * one does.
 */
package eu.pelnemex.conversations.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/** Result of the sign-up started from the system's add-account entry (classId 1): that entry is done. */
public final class RegisterEntry$$ExternalSyntheticLambda0 implements ActivityResultCallback<ActivityResult> {
    public final AccountAuthActivity activity;
    public final int classId;

    public RegisterEntry$$ExternalSyntheticLambda0(final AccountAuthActivity activity, final int classId) {
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public void onActivityResult(final ActivityResult result) {
        activity.finish();
    }
}
