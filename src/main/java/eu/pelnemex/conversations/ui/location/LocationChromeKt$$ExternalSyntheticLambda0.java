/*
 * Restart callback that re-runs one of two composables with the arguments captured when it was
 * built. The constructor that was used sets the id field: the String form records a LocationTopBar
 * call (title, back action, icon, changed flags, defaults mask), while the form taking a pinned
 * item list records a LazyLayoutPinnableItem call. invoke switches on that id and uses the second
 * argument only to check that it is a non-null Integer.
 */
package eu.pelnemex.conversations.ui.location;

import androidx.compose.foundation.lazy.layout.LazyLayoutKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class LocationChromeKt$$ExternalSyntheticLambda0 implements Function2 {
    public final int $r8$classId;
    public final Object f$0;
    public final int f$3;
    public final Object f$1;
    public final Function3 f$2;
    public final int f$4;

    public LocationChromeKt$$ExternalSyntheticLambda0(Object obj, int i, LazyLayoutPinnedItemList list, ComposableLambdaImpl content, int i2) {
        this.$r8$classId = 1;
        this.f$0 = obj;
        this.f$3 = i;
        this.f$1 = list;
        this.f$2 = content;
        this.f$4 = i2;
    }

    public LocationChromeKt$$ExternalSyntheticLambda0(String str, Function0 onBack, Function3 navigationIcon, int i, int i2) {
        this.$r8$classId = 0;
        this.f$0 = str;
        this.f$1 = onBack;
        this.f$2 = navigationIcon;
        this.f$3 = i;
        this.f$4 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        Unit unit = Unit.INSTANCE;
        switch (this.$r8$classId) {
            case 0:
                // The saved changed flags are ORed with 1 and passed through
                // Updater.updateChangedFlags before reuse, while the defaults mask f$4 goes
                // through unchanged, so a defaulted icon is resolved again the same way.
                LocationChromeKt.LocationTopBar((String) this.f$0, (Function0) this.f$1, this.f$2, composer, Updater.updateChangedFlags(this.f$3 | 1), this.f$4);
                return unit;
            default:
                int i = this.f$4;
                ComposableLambdaImpl composableLambdaImpl2 = (ComposableLambdaImpl) this.f$2;
                // In this form f$4 holds the changed flags and f$3 the item index, because the
                // pinnable-item constructor stores them in those fields.
                LazyLayoutKt.LazyLayoutPinnableItem(this.f$0, this.f$3, (LazyLayoutPinnedItemList) this.f$1, composableLambdaImpl2, composer, Updater.updateChangedFlags(i | 1));
                return unit;
        }
    }
}
