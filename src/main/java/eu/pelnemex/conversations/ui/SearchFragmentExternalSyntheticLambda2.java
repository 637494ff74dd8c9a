/*
 * A single Function2 implementation serves many screens. The constructor stores two captured
 * objects and a classId, and invoke switches on classId to cast them to the types that branch
 * needs. Most branches treat p1 as a Compose composer and p2 as the changed bit flags: they let
 * the composer skip the body when nothing changed, and otherwise remember callback objects before
 * calling a screen composable. Other branches ignore p2 and call one composable with a fixed
 * changed value, and case 5 is a plain message callback. The creator must pair each classId with
 * matching objects, because a mismatch fails only at a cast inside invoke.
 */
package eu.pelnemex.conversations.ui;

import android.content.Context;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;

import eu.pelnemex.conversations.binu.model.KycRequestParameters;
import eu.pelnemex.conversations.binu.network.response.KycDataRequest;
import eu.pelnemex.conversations.binu.network.response.KycRequest;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel;
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel;
import eu.pelnemex.conversations.ui.profile.ProfileFontSize;
import eu.pelnemex.conversations.ui.reported.ReportedUsersScreenKt;
import eu.pelnemex.conversations.ui.reported.ReportedUsersViewModel;
import eu.pelnemex.conversations.ui.search.SearchScreenKt;
import eu.pelnemex.conversations.ui.search.SearchScreenState;
import eu.pelnemex.conversations.ui.theme.MoyaThemeKt;
import eu.pelnemex.conversations.utils.ThemeHelper;
import eu.pelnemex.conversations.utils.VCardInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Shared two-argument lambda; {@code classId} selects which body runs.
 */
public final class SearchFragmentExternalSyntheticLambda2 implements Function2 {
    /**
     * Chooses the branch in invoke; 0 to 13 have their own branches, and every other value runs
     * the default branch.
     */
    public final int classId;
    /**
     * The types of first and second depend on classId; for example, case 0 expects a
     * SearchFragment and a State, and case 8 expects two Strings.
     */
    public final Object first;
    public final Object second;

    /**
     * Argument order is first, classId, second.
     */
    public SearchFragmentExternalSyntheticLambda2(Object first, int classId, Object second) {
        this.classId = classId;
        this.first = first;
        this.second = second;
    }

    /**
     * Fills the same three fields from a different argument order; the third int argument is not
     * stored.
     */
    public SearchFragmentExternalSyntheticLambda2(Object first, Object second, int ignored, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Holds Composer's Empty sentinel; a remembered slot equal to it has never been written,
        // so each branch creates its callbacks on first composition.
        NeverEqualPolicy policy = Composer$Companion.Empty;
        Unit unit = Unit.INSTANCE;
        switch (classId) {
            case 0:
                {
                    SearchFragment fragment = (SearchFragment) first;
                    State state = (State) second;
                    int changed = (Integer) p2;
                    GapComposer composer = (GapComposer) p1;
                    // Passes bit 0 of changed and whether the two low bits differ from 2. For
                    // example, changed 2 gives (0, false), which lets the composer skip the body
                    // and take the skipToGroupEnd path, keeping the previous output.
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        SearchScreenState value = (SearchScreenState) state.getValue();
                        // Each callback is rebuilt only when the fragment instance changed or its
                        // slot is empty, so recompositions pass the same objects to SearchScreen.
                        // Remembered slots are read in call order, so these four rememberedValue
                        // calls must keep their order and must not become conditional.
                        boolean closeChanged = composer.changedInstance(fragment);
                        Object onClose = composer.rememberedValue();
                        if (closeChanged || onClose == policy) {
                            onClose = new SearchFragmentExternalSyntheticLambda3(fragment, 0);
                            composer.updateRememberedValue(onClose);
                        }
                        boolean queryChanged = composer.changedInstance(fragment);
                        Object onQueryChanged = composer.rememberedValue();
                        if (queryChanged || onQueryChanged == policy) {
                            // Builds a function reference bound to the fragment; the name and JVM
                            // signature string describe the target, and SearchScreen receives it
                            // as a Function1.
                            onQueryChanged = new SearchFragment$onCreateView$1$1$1$2$1(1,
                                    fragment, SearchFragment.class, "onQueryChanged",
                                    "onQueryChanged(Ljava/lang/String;)V", 0, 0);
                            composer.updateRememberedValue(onQueryChanged);
                        }
                        boolean settingsChanged = composer.changedInstance(fragment);
                        Object onSettingsClicked = composer.rememberedValue();
                        if (settingsChanged || onSettingsClicked == policy) {
                            onSettingsClicked = new SearchFragmentExternalSyntheticLambda3(fragment, 1);
                            composer.updateRememberedValue(onSettingsClicked);
                        }
                        boolean itemChanged = composer.changedInstance(fragment);
                        Object onItemClicked = composer.rememberedValue();
                        if (itemChanged || onItemClicked == policy) {
                            onItemClicked = new SearchFragment$onCreateView$1$1$1$4$1(1,
                                    fragment, SearchFragment.class, "onItemClicked",
                                    "onItemClicked(Leu/pelnemex/conversations/entities/SearchResultItem;)V", 0, 0);
                            composer.updateRememberedValue(onItemClicked);
                        }
                        // Arguments are positional: the current screen state, the close callback,
                        // the query callback, the second no-argument callback and the item
                        // callback.
                        SearchScreenKt.SearchScreen(value, (Function0) onClose,
                                (Function1) (FunctionReferenceImpl) onQueryChanged, (Function0) onSettingsClicked,
                                (Function1) (FunctionReferenceImpl) onItemClicked, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 1:
                {
                    ReportedUsersViewModel model = (ReportedUsersViewModel) first;
                    ReportedUsersActivity activity = (ReportedUsersActivity) second;
                    int changed = (Integer) p2;
                    GapComposer composer = (GapComposer) p1;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Subscribes to model.state in this composition; reading its value below
                        // makes new emissions recompose this branch.
                        State state = Updater.collectAsState(model.state, composer);
                        // Uses the non-short-circuit | so both changedInstance calls always run,
                        // because each call reads its own slot; with || a skipped call would shift
                        // every later slot.
                        boolean effectChanged = composer.changedInstance(model) | composer.changedInstance(activity);
                        Object effect = composer.rememberedValue();
                        if (effectChanged || effect == policy) {
                            effect = new ReportedUsersActivity$onCreate$1$1$1$1(model, activity, null);
                            composer.updateRememberedValue(effect);
                        }
                        // Keyed on Unit, which never changes, so the effect's coroutine starts
                        // once when this branch enters composition; rebuilding the remembered
                        // effect object does not restart it.
                        Updater.LaunchedEffect(composer, unit, (Function2) effect);
                        ReportedUsersViewModel.ScreenState value = (ReportedUsersViewModel.ScreenState) state.getValue();
                        boolean activityChanged = composer.changedInstance(activity);
                        Object onBack = composer.rememberedValue();
                        if (activityChanged || onBack == policy) {
                            onBack = new ReportedUsersActivityExternalSyntheticLambda0(activity, 1);
                            composer.updateRememberedValue(onBack);
                        }
                        // The ban reference is keyed only on the model, since it is bound to the
                        // model alone.
                        boolean modelChanged = composer.changedInstance(model);
                        Object onBan = composer.rememberedValue();
                        if (modelChanged || onBan == policy) {
                            onBan = new ReportedUsersActivity$onCreate$1$1$3$1(1,
                                    model, ReportedUsersViewModel.class, "ban",
                                    "ban(Leu/pelnemex/conversations/ui/reported/ReportedUser;)V", 0, 0);
                            composer.updateRememberedValue(onBan);
                        }
                        ReportedUsersScreenKt.ReportedUsersScreen(value, (Function0) onBack,
                                (Function1) (FunctionReferenceImpl) onBan, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 2:
                {
                    ComposeEmailActivity activity = (ComposeEmailActivity) first;
                    EmailPrefill prefill = (EmailPrefill) second;
                    int changed = (Integer) p2;
                    GapComposer composer = (GapComposer) p1;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Passed as a SnapshotStateList, so changes to the activity's device
                        // contacts recompose the screen that reads them.
                        SnapshotStateList deviceContacts = activity.deviceContacts;
                        boolean firstChanged = composer.changedInstance(activity);
                        Object function = composer.rememberedValue();
                        if (firstChanged || function == policy) {
                            function = new VCardActivityExternalSyntheticLambda2(activity, 2);
                            composer.updateRememberedValue(function);
                        }
                        boolean secondChanged = composer.changedInstance(activity);
                        Object function1 = composer.rememberedValue();
                        if (secondChanged || function1 == policy) {
                            function1 = new ScanActivityExternalSyntheticLambda3(activity, 11);
                            composer.updateRememberedValue(function1);
                        }
                        ComposeEmailActivityKt.ComposeEmailScreen(deviceContacts, prefill, (Function0) function,
                                (Function2) function1, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 3:
                {
                    Function1 function = (Function1) first;
                    MutableState text = (MutableState) second;
                    int changed = (Integer) p2;
                    GapComposer composer = (GapComposer) p1;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // The button is enabled only when the text has a non-whitespace character;
                        // "" and "  " both disable it.
                        boolean enabled = !StringsKt.isBlank((String) text.getValue());
                        Modifier modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE,
                                1.0F), 16.0F, 8.0F);
                        // Uses changed, which compares by equality, rather than the instance check
                        // used for activities and fragments.
                        boolean functionChanged = composer.changed(function);
                        Object onClick = composer.rememberedValue();
                        if (functionChanged || onClick == policy) {
                            // The click callback captures both the function and the text state, so
                            // it reads the text at click time rather than at composition time.
                            onClick = new BlockContactDialogKtExternalSyntheticLambda5(function, text, 1);
                            composer.updateRememberedValue(onClick);
                        }
                        CardKt.Button((Function0) onClick, modifier, enabled, null, null, null, null, null,
                                ComposableSingletons$ComposeEmailActivityKt.lambda$538696933, composer, 805306416, 504);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 4:
                {
                    ContactDetailsActivity activity = (ContactDetailsActivity) first;
                    ProfileFontSize size = (ProfileFontSize) second;
                    int changed = (Integer) p2;
                    GapComposer composer = (GapComposer) p1;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Dark mode is computed from the activity with both extra arguments null,
                        // and the font size is the captured second value; the content lambda is
                        // remembered under a fixed key so the same instance is reused across
                        // recompositions.
                        MoyaThemeKt.MoyaTheme(ThemeHelper.isDarkMode(activity, null, null), size,
                                Expect_jvmKt.rememberComposableLambda(1228068113,
                                new ScanActivityExternalSyntheticLambda3(activity, 6), composer), composer, 384);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 5:
                {
                    ConversationFragment fragment = (ConversationFragment) first;
                    ConversationViewModel model = (ConversationViewModel) second;
                    // Here p1 and p2 are a tapped message and a response string, not a composer
                    // and flags.
                    Message message = (Message) p1;
                    String response = (String) p2;
                    // Hands the model a one-element list; when it reports true, the open reaction
                    // dialog is dismissed, and otherwise the response goes to the quick-response
                    // handler.
                    if (model.onMessageTapped(CollectionsKt__IterablesKt.listOf(message))) {
                        fragment.dismissActiveReactionDialog();
                    } else {
                        model.onQuickResponseClicked(response);
                    }
                    return unit;
                }
            case 6:
                {
                    ConversationsListViewModel model = (ConversationsListViewModel) first;
                    ConversationsOverviewFragment fragment = (ConversationsOverviewFragment) second;
                    int changed = (Integer) p2;
                    GapComposer composer = (GapComposer) p1;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // All five flows are collected on every execution and handed to the
                        // content lambda, so an emission from any of them recomposes the content
                        // that reads it.
                        MutableState uiState = Updater.collectAsState(model.uiState, composer);
                        MutableState menuState = Updater.collectAsState(model.menuState, composer);
                        MutableState muteDialog = Updater.collectAsState(model.muteDialog, composer);
                        MutableState clearHistoryDialog = Updater.collectAsState(model.clearHistoryDialog, composer);
                        MutableState destroyDialog = Updater.collectAsState(model.destroyDialog, composer);
                        Context context = fragment.requireContext();
                        // requireContext throws if the fragment is not attached, so this branch
                        // must run only while the fragment is attached.
                        boolean darkMode = ThemeHelper.isDarkMode(context, null, null);
                        ComposableLambdaImpl content = Expect_jvmKt.rememberComposableLambda(-1816989079,
                                new ConversationsOverviewFragmentExternalSyntheticLambda3(fragment, model, uiState,
                                menuState, muteDialog, clearHistoryDialog, destroyDialog), composer);
                        // Font size is fixed at Small here, unlike cases 4 and 7, which take it
                        // from second.
                        MoyaThemeKt.MoyaTheme(darkMode, ProfileFontSize.Small, content, composer, 432);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 7:
                {
                    EmailDetailActivity activity = (EmailDetailActivity) first;
                    ProfileFontSize size = (ProfileFontSize) second;
                    int changed = (Integer) p2;
                    GapComposer composer = (GapComposer) p1;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Dark mode comes from the activity's own isDarkTheme rather than from
                        // ThemeHelper.
                        MoyaThemeKt.MoyaTheme(activity.isDarkTheme(), size,
                                Expect_jvmKt.rememberComposableLambda(456770090,
                                new ScanActivityExternalSyntheticLambda3(activity, 13), composer), composer, 384);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 8:
                {
                    String title = (String) first;
                    String value = (String) second;
                    Composer composer = (Composer) p1;
                    // Ignores p2 and always passes a changed value with bit 0 set, the same bit
                    // the other branches test with changed & 1.
                    EmailDetailActivityKt.DetailSection(title, value, composer, Updater.updateChangedFlags(1));
                    return unit;
                }
            case 9:
                {
                    EmailParticipant participant = (EmailParticipant) first;
                    Function1 function = (Function1) second;
                    Composer composer = (Composer) p1;
                    // Same pattern as case 8: p2 is ignored and the row is redrawn with a fixed
                    // changed value.
                    EmailDetailActivityKt.ParticipantRow(participant, function, composer, Updater.updateChangedFlags(1));
                    return unit;
                }
            case 10:
                {
                    StateFlow flow = (StateFlow) first;
                    Function0 function = (Function0) second;
                    Composer composer = (Composer) p1;
                    // The StateFlow is passed on uncollected; collecting it is left to
                    // FullscreenAvatarContent.
                    FullscreenAvatarActivityKt.FullscreenAvatarContent(flow, function, composer,
                            Updater.updateChangedFlags(1));
                    return unit;
                }
            case 11:
                {
                    KycRequestParameters parameters = (KycRequestParameters) first;
                    KycRequestPopup popup = (KycRequestPopup) second;
                    int changed = (Integer) p2;
                    GapComposer composer = (GapComposer) p1;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Name, reason and data all come from the one KycRequest inside the
                        // parameters, so the screen shows only what that request holds.
                        KycRequest kycRequest = parameters.kycRequest;
                        String name = kycRequest.requester.name;
                        String reason = kycRequest.reason;
                        List<KycDataRequest> data = kycRequest.data;
                        // Both popup callbacks are keyed on the popup instance and rebuilt
                        // together when it changes.
                        boolean firstChanged = composer.changedInstance(popup);
                        Object function = composer.rememberedValue();
                        if (firstChanged || function == policy) {
                            function = new KycRequestPopupExternalSyntheticLambda2(popup, 0);
                            composer.updateRememberedValue(function);
                        }
                        boolean secondChanged = composer.changedInstance(popup);
                        Object function1 = composer.rememberedValue();
                        if (secondChanged || function1 == policy) {
                            function1 = new VCardActivityExternalSyntheticLambda2(popup, 5);
                            composer.updateRememberedValue(function1);
                        }
                        KycRequestPopupKt.KycRequestScreen(name, reason, data, (Function1) function,
                                (Function0) function1, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 12:
                {
                    ShortcutActivity activity = (ShortcutActivity) first;
                    Modifier modifier = (Modifier) second;
                    Composer composer = (Composer) p1;
                    // Calls a member composable on the captured activity, passing the captured
                    // modifier.
                    activity.ShortcutContent(modifier, composer, Updater.updateChangedFlags(1));
                    return unit;
                }
            case 13:
                {
                    String text = (String) first;
                    Function0 function = (Function0) second;
                    Composer composer = (Composer) p1;
                    // The changed flags and the composer come first here, before the text and the
                    // callback.
                    VCardActivityKt.VCardHeaderRow(Updater.updateChangedFlags(1), composer, text, function);
                    return unit;
                }
            default:
                {
                    // Reached for every classId outside 0 to 13, so an unknown id fails at the
                    // VCardInfo cast unless first really is one.
                    VCardInfo info = (VCardInfo) first;
                    Function0 function = (Function0) second;
                    Composer composer = (Composer) p1;
                    VCardActivityKt.VCardScreen(info, function, composer, Updater.updateChangedFlags(9));
                    return unit;
                }
        }
    }
}
