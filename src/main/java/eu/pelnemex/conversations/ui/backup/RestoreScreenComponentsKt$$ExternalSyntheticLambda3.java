/*
 * A two-argument function object that draws one of several icon composables, chosen by the variant
 * fixed at construction. invoke takes the Composer and the change flags and passes both straight
 * on.
 */
package eu.pelnemex.conversations.ui.backup;

import androidx.compose.runtime.Composer;

import eu.pelnemex.conversations.ui.ShowLocationActivityKt;
import eu.pelnemex.conversations.ui.contactpicker.AttachContactRowsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Body of several screens' composable singletons, merged into one class: the variant picks it
 * (13 to 15 the show-location screen's back, share and open-in-maps icons, 29 the attach-contacts
 * confirm icon).
 */
public final class RestoreScreenComponentsKt$$ExternalSyntheticLambda3 implements Function2 {
    public final int variant;

    public RestoreScreenComponentsKt$$ExternalSyntheticLambda3(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // The second argument arrives boxed and is unboxed to the int flags the composables take.
        int changed = ((Integer) p1).intValue();
        switch (variant) {
            case 13:
                ShowLocationActivityKt.ShowLocationBackIcon(composer, changed);
                break;
            case 14:
                ShowLocationActivityKt.ShowLocationShareIcon(composer, changed);
                break;
            case 15:
                ShowLocationActivityKt.ShowLocationMapIcon(composer, changed);
                break;
            // Any variant other than 13, 14 and 15 ends up here, not only 29.
            default:
                AttachContactRowsKt.AttachContactsConfirmIcon(composer, changed);
                break;
        }
        return Unit.INSTANCE;
    }
}
