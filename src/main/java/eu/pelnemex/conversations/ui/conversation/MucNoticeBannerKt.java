/*
 * Renders a group-chat notice through ChatNoticeBanner, picking the button label from the notice's
 * action and remembering one click handler across recompositions. The composer's change flags
 * decide whether the body runs at all, and whether the cached handler is rebuilt because the
 * notice or one of the three callbacks changed. After the group ends, a registered update scope
 * lets the composer call the function again with the same arguments.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;


import kotlin.Unit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;

import nu.bi.moya.R;

public final class MucNoticeBannerKt {
    public static final void MucNoticeBanner(MucNotice notice, Function0 onPrimaryAction, Function0 onSecondaryAction, Function0 onTertiaryAction, Modifier modifier, Composer composer, final int changed) {
        Modifier modifier2;
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(1059964014);
        // Compose change flags: bits per parameter telling which arguments changed since the last composition
        int $dirty = changed;
        if ((changed & 6) == 0) {
            // Bits 1 to 3 track the notice: 4 means changed and 2 means unchanged; incoming bit 8
            // switches the test from equals to an instance comparison.
            $dirty |= ((changed & 8) == 0 ? gapComposer.changed(notice) : gapComposer.changedInstance(notice)) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            $dirty |= gapComposer.changedInstance(onPrimaryAction) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            $dirty |= gapComposer.changedInstance(onSecondaryAction) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            $dirty |= gapComposer.changedInstance(onTertiaryAction) ? 2048 : 1024;
        }
        // Sets the modifier slot's bits so that slot always reads as unchanged; only the notice,
        // the callbacks or a forced pass can make the body run.
        $dirty |= 24576;
        // The masked value equals 9362 only when every tracked slot reads unchanged and force bit
        // 0 is clear; then the body is skipped and the previous output kept.
        if (gapComposer.shouldExecute(($dirty & 9363) != 9362, $dirty & 1)) {
            int messageResId = notice.messageResId;
            int ordinal = notice.action.ordinal();
            Integer label;
            // Ordinal 0 (None) gives no label; ordinals 1, 2 and 3 (Leave, Retry, EditNick) map to
            // the leave, try-again and edit strings, and any other ordinal reaches the throw.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            throw new NoWhenBranchMatchedException();
                        }
                        label = Integer.valueOf(R.string.edit);
                    } else {
                        label = Integer.valueOf(R.string.try_again);
                    }
                } else {
                    label = Integer.valueOf(R.string.leave);
                }
            } else {
                label = null;
            }
            // The handler is rebuilt when the notice or any of the three callbacks changed; when
            // bit 8 was passed in, the notice is checked again by instance.
            boolean invalid = ($dirty & 14) == 4 || (($dirty & 8) != 0 && gapComposer.changedInstance(notice));
            invalid = invalid | (($dirty & 112) == 32) | (($dirty & 896) == 256) | (($dirty & 7168) == 2048);
            Object remembered = gapComposer.rememberedValue();
            // Composer.Companion.getEmpty marks a slot never written, as on first composition, so
            // a handler is created then too.
            if (invalid || remembered == Composer.Companion.getEmpty()) {
                MucNoticeBannerClick onClick = new MucNoticeBannerClick(notice, onPrimaryAction, onSecondaryAction, onTertiaryAction);
                gapComposer.updateRememberedValue(onClick);
                remembered = onClick;
            }
            // Shifting right by 3 and masking with 7168 moves this function's modifier-slot bits
            // 13 to 15 into bits 10 to 12 of the callee's flags.
            ChatNoticeBannerKt.ChatNoticeBanner(messageResId, label, (Function0) remembered, gapComposer, ($dirty >> 3) & 7168);
            // When the body runs, the restart lambda is given Modifier.Companion; when it is
            // skipped, the caller's modifier is passed on instead.
            modifier2 = Modifier.Companion;
        } else {
            gapComposer.skipToGroupEnd();
            modifier2 = modifier;
        }
        ScopeUpdateScope endRestartGroup = gapComposer.endRestartGroup();
        final Modifier restartModifier = modifier2;
        // The lambda re-invokes this function with the same arguments; changed | 1 sets bit 0,
        // which forces the body to execute on that pass.
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> {
                MucNoticeBanner(notice, onPrimaryAction, onSecondaryAction, onTertiaryAction, restartModifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Table from MucNoticeAction ordinal to a 1-based case number; each write is wrapped so a
     * constant absent at run time leaves its slot at zero instead of failing class initialization.
     */
    public static final class WhenMappings {
        static {
            int[] mapping = new int[MucNoticeAction.values().length];
            try {
                mapping[MucNoticeAction.Leave.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                mapping[MucNoticeAction.Retry.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                mapping[MucNoticeAction.EditNick.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                mapping[MucNoticeAction.None.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
        }
    }
}
