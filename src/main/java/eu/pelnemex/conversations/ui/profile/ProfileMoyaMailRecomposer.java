/*
 * Holds the arguments of one profile composable so the runtime can re-run it later. kind selects
 * the target: 0 re-runs the section, and any other value re-runs the row.
 */
package eu.pelnemex.conversations.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

import eu.pelnemex.conversations.ui.MyProfileFragment$$ExternalSyntheticLambda1;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProfileMoyaMailRecomposer implements Function2 {
    public final int kind;
    public final String text;
    public final MyProfileFragment$$ExternalSyntheticLambda1 onClick;

    /**
     * The changed argument is not stored. Each re-run instead passes Updater.updateChangedFlags(1)
     * as the change mask.
     */
    public ProfileMoyaMailRecomposer(String text, MyProfileFragment$$ExternalSyntheticLambda1 onClick,
            int changed, int kind) {
        this.kind = kind;
        this.text = text;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Composer it = (Composer) p0;
        switch (i) {
            case 0:
                ProfileMoyaMailKt.ProfileMoyaMailSection(this.text, this.onClick, it, Updater.updateChangedFlags(1));
                return unit;
            default:
                ProfileMoyaMailKt.ProfileMoyaMailRow(this.text, this.onClick, it, Updater.updateChangedFlags(1));
                return unit;
        }
    }
}
