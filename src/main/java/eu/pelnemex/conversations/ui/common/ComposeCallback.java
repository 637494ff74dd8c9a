/*
 * One Function2 class serves as the restart callback for five composables. Each constructor stores
 * its arguments in four generic fields and sets kind. invoke then switches on kind, casts the
 * fields back and calls BrandedCard, BackupNotice, AttachItem, ChatNoticeBanner or
 * ParticipantAvatar with recalculated flags. Field roles therefore depend on kind, and a
 * constructor must put each argument where the matching case reads it.
 */
package eu.pelnemex.conversations.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import eu.pelnemex.conversations.ui.ConferenceDetailsActivityLambda11;
import eu.pelnemex.conversations.ui.backup.BackupScreenComponentsKt;
import eu.pelnemex.conversations.ui.conversation.AttachmentChoice;
import eu.pelnemex.conversations.ui.conversation.AttachmentChoiceKt;
import eu.pelnemex.conversations.ui.conversation.ChatNoticeBannerKt;
import eu.pelnemex.conversations.ui.muc.ConferenceParticipantRowKt;
import eu.pelnemex.conversations.ui.muc.ParticipantUi;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Restart callback shared by several composables; {@code kind} selects which one is re-invoked. */
public final class ComposeCallback implements Function2 {
    /**
     * 0 is BrandedCard, 1 BackupNotice, 2 AttachItem and 3 ChatNoticeBanner; any other value falls
     * to the ParticipantAvatar case.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Holds the saved change flags for kinds 0 and 1, and a plain int argument for kind 2, kind 3
     * and the default case.
     */
    public final int third;
    /**
     * Holds the defaults mask for kinds 0 and 1 and the count for kind 2; for kind 3 and the
     * default case it becomes the flags passed to the callee.
     */
    public final int fourth;

    /**
     * For kind 2 the changedFlags argument is not stored; invoke passes a fixed 385 instead.
     */
    public ComposeCallback(int index, int count, AttachmentChoice choice, Function1 function, int changedFlags) {
        this.kind = 2;
        this.third = index;
        this.fourth = count;
        this.first = choice;
        this.second = function;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        int fourth = this.fourth;
        int third = this.third;
        Unit unit = Unit.INSTANCE;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                {
                    Modifier modifier = (Modifier) first;
                    ComposableLambdaImpl content = (ComposableLambdaImpl) second;
                    Composer composer = (Composer) composerArg;
                    // ORing in bit 0 makes BrandedCard's shouldExecute run its body instead of
                    // skipping it.
                    BrandedCardKt.BrandedCard(modifier, content, composer, Updater.updateChangedFlags(third | 1), fourth);
                    return unit;
                }
            case 1:
                {
                    String text = (String) second;
                    Modifier modifier = (Modifier) first;
                    Composer composer = (Composer) composerArg;
                    BackupScreenComponentsKt.BackupNotice(text, modifier, composer, Updater.updateChangedFlags(third | 1), fourth);
                    return unit;
                }
            case 2:
                {
                    AttachmentChoice choice = (AttachmentChoice) first;
                    Function1 function = (Function1) second;
                    Composer composer = (Composer) composerArg;
                    int updateChangedFlags = Updater.updateChangedFlags(385);
                    // 385 has bit 0 set, so this restart is forced as well.
                    AttachmentChoiceKt.AttachItem(this.third, this.fourth, choice, function, composer, updateChangedFlags);
                    return unit;
                }
            case 3:
                {
                    Integer integer = (Integer) first;
                    Function0 function = (Function0) second;
                    Composer composer = (Composer) composerArg;
                    ChatNoticeBannerKt.ChatNoticeBanner(third, integer, function, composer,
                            Updater.updateChangedFlags(fourth | 1));
                    return unit;
                }
            // Reached for every kind other than 0 to 3, which only the general constructor can
            // produce.
            default:
                {
                    ParticipantUi ui = (ParticipantUi) first;
                    ConferenceDetailsActivityLambda11 lambda = (ConferenceDetailsActivityLambda11) second;
                    Composer composer = (Composer) composerArg;
                    ConferenceParticipantRowKt.ParticipantAvatar(ui, lambda, third, composer,
                            Updater.updateChangedFlags(fourth | 1));
                    return unit;
                }
        }
    }

    public ComposeCallback(int value, Integer integer, Function0 function, int changedFlags) {
        this.kind = 3;
        this.third = value;
        this.first = integer;
        this.second = function;
        this.fourth = changedFlags;
    }

    /**
     * General form in which the caller chooses kind; BrandedCard, for example, passes 0. The
     * function goes into second and the two ints into third and fourth.
     */
    public ComposeCallback(Object first, Function function, int changedFlags, int defaults, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = function;
        this.third = changedFlags;
        this.fourth = defaults;
    }

    /**
     * The text goes into second and the modifier into first, matching the casts in case 1.
     */
    public ComposeCallback(String text, Modifier modifier, int changedFlags, int defaults) {
        this.kind = 1;
        this.second = text;
        this.first = modifier;
        this.third = changedFlags;
        this.fourth = defaults;
    }
}
