/*
 * Restart callback stored on the avatar's recompose scope. When Compose re-runs that scope it
 * calls invoke with a composer, and the callback re-enters AvatarBox with the name, bitmap, size
 * and modifier captured at the previous composition.
 */
package eu.pelnemex.conversations.ui.common;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AvatarBoxCallback implements Function2 {
    public final Bitmap bitmap;
    public final int changedFlags;
    public final String name;
    public final Modifier modifier;
    public final float size;

    public AvatarBoxCallback(String name, Bitmap bitmap, float size, Modifier modifier, int changedFlags) {
        this.name = name;
        this.bitmap = bitmap;
        this.size = size;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Setting bit 0 before the flags are recalculated forces AvatarBox to run its body,
        // because that bit is what it passes as the first argument to shouldExecute.
        int updateChangedFlags = Updater.updateChangedFlags(this.changedFlags | 1);
        AvatarBoxKt.AvatarBox_942rkJo(this.name, this.bitmap, this.size, this.modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
