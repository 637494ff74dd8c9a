/*
 * A no-argument callback that asks the contact details activity to trigger a call, passing the
 * audio flag fixed when the callback was built, and returns Unit.
 */
package eu.pelnemex.conversations.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The contact details screen's call buttons: an audio (or else a video) call with the contact. */
public final class ContactDetailsActivity$$ExternalSyntheticLambda7 implements Function0<Unit> {
    private final ContactDetailsActivity activity;
    private final boolean audio;

    public ContactDetailsActivity$$ExternalSyntheticLambda7(ContactDetailsActivity activity, boolean audio) {
        this.activity = activity;
        this.audio = audio;
    }

    @Override
    public Unit invoke() {
        activity.triggerCall(audio);
        return Unit.INSTANCE;
    }
}
