/*
 * Restart callback for PageContent: it calls PageContent again with the captured message and with
 * flags of 1 passed through updateChangedFlags. The id only records which of PageContent's three
 * exit points built it, and the constructor's middle int argument is not stored.
 */
package eu.pelnemex.conversations.ui.media;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

import eu.pelnemex.conversations.entities.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MediaViewerActivityKt$$ExternalSyntheticLambda0 implements Function2 {
    public final int $r8$classId;
    public final Message f$0;

    public MediaViewerActivityKt$$ExternalSyntheticLambda0(Message message, int i, int i2) {
        this.$r8$classId = i2;
        this.f$0 = message;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Message message = this.f$0;
        final Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        Unit unit = Unit.INSTANCE;
        // All three cases make the same call, so the id does not change what happens on a re-run.
        switch (this.$r8$classId) {
            case 0:
                MediaViewerActivityKt.PageContent(message, composer, Updater.updateChangedFlags(1));
                return unit;
            case 1:
                MediaViewerActivityKt.PageContent(message, composer, Updater.updateChangedFlags(1));
                return unit;
            default:
                MediaViewerActivityKt.PageContent(message, composer, Updater.updateChangedFlags(1));
                return unit;
        }
    }
}
