/*
 * Draws the debug options page and, beside it, whichever debug dialog the screen state currently
 * describes. DebugOptionsScreen shows a titled profile page whose body is built from the state and
 * callbacks, then hands the state's dialog value, with the dismiss and confirm callbacks, to
 * DebugDialogHost. The host picks one dialog per dialog-state subtype and wraps the confirm
 * callback in remembered adapters that fix which action key or arguments reach it. Both functions
 * follow the Compose change-bit protocol: they skip work when no input changed, and they register
 * a restart object so their scope can be recomposed on its own.
 */
package eu.pelnemex.conversations.debug.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;

import eu.pelnemex.conversations.debug.model.DebugDialogState;
import eu.pelnemex.conversations.debug.model.DebugScreenState;
import eu.pelnemex.conversations.ui.profile.ProfileScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.NoWhenBranchMatchedException;
import nu.bi.moya.R;

public final class DebugOptionsScreenKt {
public static final void DebugOptionsScreen(DebugScreenState state, DebugScreenCallbacks callbacks, Composer $composer, int $changed) {
GapComposer $composer2 = (GapComposer) $composer;
$composer2.startRestartGroup(2092701628);
int $dirty = $changed;
if (($changed & 6) == 0) {
// Each parameter owns three bits of $changed; when its 8 or 64 bit is set it is compared by
// identity through changedInstance, otherwise by equality, and the result records 4 or 32 for
// changed, 2 or 16 for unchanged.
$dirty |= (($changed & 8) == 0 ? $composer2.changed(state) : $composer2.changedInstance(state)) ? 4 : 2;
}
if (($changed & 48) == 0) {
$dirty |= (($changed & 64) == 0 ? $composer2.changed(callbacks) : $composer2.changedInstance(callbacks)) ? 32 : 16;
}
// The modifier is not a parameter, but it is still tracked in the third slot (256 changed, 128
// unchanged).
Modifier modifier = Modifier.Companion;
if (($changed & 384) == 0) {
$dirty |= $composer2.changed(modifier) ? 256 : 128;
}
// 146 is the three unchanged markers 2, 16 and 128; the body is skipped only when all three match
// and the low force bit is clear.
if ($composer2.shouldExecute(($dirty & 147) != 146, $dirty & 1)) {
ProfileScreenKt.ProfilePage(StringResources_androidKt.stringResource(R.string.debug_options_title, $composer2, 0), callbacks.getOnBackClick(), modifier, null, (Function3) ComposableLambdaKt.rememberComposableLambda(75144469, true, new DebugOptionsScreenKt$Content(state, callbacks), $composer2, 54), $composer2, ($dirty & 896) | 24576, 8);
// The host is composed on every pass; a Hidden dialog state adds nothing to the UI.
DebugDialogHost(state.getDialogState(), callbacks.getOnDialogDismiss(), callbacks.getOnDialogConfirm(), $composer2, 0);
} else {
$composer2.skipToGroupEnd();
}
ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
if (endRestartGroup != null) {
// Selector 0 marks this as a restart of the screen function; the dialog arguments are left null.
endRestartGroup.updateScope(new DebugOptionsScreenKt$Restart(state, callbacks, null, null, null, 0));
}
}
public static final void DebugDialogHost(final DebugDialogState dialogState, final Function0 onDismiss, final Function2 onConfirm, Composer $composer, final int $changed) {
GapComposer $composer2 = (GapComposer) $composer;
$composer2.startRestartGroup(1546773090);
// All three parameters are compared here without checking the caller's bits first, so $dirty
// always carries fresh change markers.
int $dirty = $changed | ($composer2.changed(dialogState) ? 4 : 2) | ($composer2.changedInstance(onDismiss) ? 32 : 16) | ($composer2.changedInstance(onConfirm) ? 256 : 128);
if ($composer2.shouldExecute(($dirty & 147) != 146, $dirty & 1)) {
Object empty = Composer.Companion.getEmpty();
// Each branch opens a replace group with its own key, so switching dialog type drops the slots
// remembered by the previous branch.
if (dialogState instanceof DebugDialogState.Hidden) {
$composer2.startReplaceGroup(-786807042);
$composer2.endReplaceGroup();
} else if (dialogState instanceof DebugDialogState.DiscoverUrl) {
$composer2.startReplaceGroup(-786751645);
// The cached adapter is rebuilt only when onConfirm changed (its bits equal 256) or the slot is
// empty; otherwise the same instance is reused.
boolean invalid = (($dirty & 896) == 256);
Object remembered = $composer2.rememberedValue();
if (invalid || remembered == empty) {
remembered = new DebugOptionsScreenKt$DialogConfirm(0, onConfirm, null, null);
$composer2.updateRememberedValue(remembered);
}
// The mask 126 passes through the change bits of the state and dismiss slots but not the force
// bit.
DebugDialogsKt.DiscoverUrlDialog((DebugDialogState.DiscoverUrl) dialogState, onDismiss, (Function3) remembered, $composer2, $dirty & 126);
$composer2.endReplaceGroup();
} else if (dialogState instanceof DebugDialogState.DeviceId) {
$composer2.startReplaceGroup(-786429896);
String deviceId = ((DebugDialogState.DeviceId) dialogState).getDeviceId();
boolean invalid = (($dirty & 896) == 256);
Object remembered = $composer2.rememberedValue();
if (invalid || remembered == empty) {
remembered = new DebugOptionsScreenKt$KeyAction(0, onConfirm);
$composer2.updateRememberedValue(remembered);
}
// The dismiss callback sits in the second slot of both signatures, so its bits (mask 112) pass
// across unshifted.
DebugDialogsKt.DeviceIdDialog(deviceId, onDismiss, (Function0) remembered, $composer2, $dirty & 112);
$composer2.endReplaceGroup();
} else if (dialogState instanceof DebugDialogState.Metrics) {
$composer2.startReplaceGroup(-786186515);
String metricsTitle = StringResources_androidKt.stringResource(R.string.debug_pref_live_metrics_title, $composer2, 0);
String metricsJson = ((DebugDialogState.Metrics) dialogState).getMetricsJson();
// This group is opened and closed at once and stores nothing.
$composer2.startReplaceGroup(390285329);
$composer2.endReplaceGroup();
boolean invalid = (($dirty & 896) == 256);
Object remembered = $composer2.rememberedValue();
if (invalid || remembered == empty) {
remembered = new DebugOptionsScreenKt$KeyAction(3, onConfirm);
$composer2.updateRememberedValue(remembered);
}
// Shifting left by 3 moves the dismiss bits into the third slot, where TextDisplayDialog takes
// onDismiss; for example 32 becomes 256. The trailing 16 sets bit 4, marking the fifth argument,
// the null extra action, as defaulted.
DebugDialogsKt.TextDisplayDialog(metricsTitle, metricsJson, onDismiss, (Function0) remembered, null, $composer2, ($dirty << 3) & 896, 16);
$composer2.endReplaceGroup();
} else if (dialogState instanceof DebugDialogState.VapId) {
$composer2.startReplaceGroup(-785815383);
Integer currentVapId = ((DebugDialogState.VapId) dialogState).getCurrentVapId();
boolean invalid = (($dirty & 896) == 256);
Object remembered = $composer2.rememberedValue();
if (invalid || remembered == empty) {
// The current id may be null, and the adapter is cast to a one-argument function for this dialog.
remembered = new DebugOptionsScreenKt$DialogConfirm(1, onConfirm, null, null);
$composer2.updateRememberedValue(remembered);
}
DebugDialogsKt.VapIdDialog(currentVapId, onDismiss, (Function1) remembered, $composer2, $dirty & 112);
$composer2.endReplaceGroup();
} else if (dialogState instanceof DebugDialogState.RecentAds) {
$composer2.startReplaceGroup(-785549124);
String adsTitle = StringResources_androidKt.stringResource(R.string.debug_pref_show_ads_title, $composer2, 0);
String adsJson = ((DebugDialogState.RecentAds) dialogState).getAdsJson();
$composer2.startReplaceGroup(390305545);
$composer2.endReplaceGroup();
boolean invalid = (($dirty & 896) == 256);
Object remembered = $composer2.rememberedValue();
if (invalid || remembered == empty) {
remembered = new DebugOptionsScreenKt$KeyAction(4, onConfirm);
$composer2.updateRememberedValue(remembered);
}
Function0 close = (Function0) remembered;
String refreshLabel = StringResources_androidKt.stringResource(R.string.debug_pref_show_ads_refresh, $composer2, 0);
boolean invalidRefresh = (($dirty & 896) == 256);
// Slots are read by position, so this second rememberedValue call must keep coming after the close
// adapter's read, or the two cached adapters would swap.
Object rememberedRefresh = $composer2.rememberedValue();
if (invalidRefresh || rememberedRefresh == empty) {
rememberedRefresh = new DebugOptionsScreenKt$KeyAction(5, onConfirm);
$composer2.updateRememberedValue(rememberedRefresh);
}
// Unlike the single-button dialogs, the default mask here is 0, because an extra action is
// actually supplied.
DebugDialogsKt.TextDisplayDialog(adsTitle, adsJson, onDismiss, close, new DialogAction(refreshLabel, (Function0) rememberedRefresh), $composer2, ($dirty << 3) & 896, 0);
$composer2.endReplaceGroup();
} else {
if (dialogState instanceof DebugDialogState.AdSchedule) {
$composer2.startReplaceGroup(-784968184);
String scheduleTitle = StringResources_androidKt.stringResource(R.string.debug_pref_show_ad_schedule_title, $composer2, 0);
String scheduleInfo = ((DebugDialogState.AdSchedule) dialogState).getScheduleInfo();
$composer2.startReplaceGroup(390324750);
$composer2.endReplaceGroup();
boolean invalid = (($dirty & 896) == 256);
Object remembered = $composer2.rememberedValue();
if (invalid || remembered == empty) {
// Selector 6 has no case of its own in KeyAction and reaches its default key.
remembered = new DebugOptionsScreenKt$KeyAction(6, onConfirm);
$composer2.updateRememberedValue(remembered);
}
DebugDialogsKt.TextDisplayDialog(scheduleTitle, scheduleInfo, onDismiss, (Function0) remembered, null, $composer2, ($dirty << 3) & 896, 16);
$composer2.endReplaceGroup();
} else if (dialogState instanceof DebugDialogState.XmppConnections) {
$composer2.startReplaceGroup(-784571353);
String connectionsTitle = StringResources_androidKt.stringResource(R.string.debug_pref_show_xmpp_connection_title, $composer2, 0);
String connectionsInfo = ((DebugDialogState.XmppConnections) dialogState).getConnectionsInfo();
$composer2.startReplaceGroup(390337470);
$composer2.endReplaceGroup();
boolean invalid = (($dirty & 896) == 256);
Object remembered = $composer2.rememberedValue();
if (invalid || remembered == empty) {
remembered = new DebugOptionsScreenKt$KeyAction(1, onConfirm);
$composer2.updateRememberedValue(remembered);
}
Function0 close = (Function0) remembered;
String clearLabel = StringResources_androidKt.stringResource(R.string.clear, $composer2, 0);
boolean invalidClear = (($dirty & 896) == 256);
Object rememberedClear = $composer2.rememberedValue();
if (invalidClear || rememberedClear == empty) {
// Selector 2 sends the clear key, while the close button above uses selector 1.
rememberedClear = new DebugOptionsScreenKt$KeyAction(2, onConfirm);
$composer2.updateRememberedValue(rememberedClear);
}
DebugDialogsKt.TextDisplayDialog(connectionsTitle, connectionsInfo, onDismiss, close, new DialogAction(clearLabel, (Function0) rememberedClear), $composer2, ($dirty << 3) & 896, 0);
$composer2.endReplaceGroup();
} else {
if (dialogState instanceof DebugDialogState.Confirmation) {
$composer2.startReplaceGroup(-783969271);
DebugDialogState.Confirmation confirmationState = (DebugDialogState.Confirmation) dialogState;
String confirmTitle = confirmationState.getTitle();
String confirmMessage = confirmationState.getMessage();
// This adapter holds the dialog state and onDismiss rather than onConfirm, so it is rebuilt when
// the state (bits 4) or the dismiss callback (bits 32) changed.
boolean invalid = (($dirty & 14) == 4) | (($dirty & 112) == 32);
Object remembered = $composer2.rememberedValue();
if (invalid || remembered == empty) {
remembered = new DebugOptionsScreenKt$DialogConfirm(2, null, dialogState, onDismiss);
$composer2.updateRememberedValue(remembered);
}
DebugDialogsKt.ConfirmationDialog(confirmTitle, confirmMessage, onDismiss, (Function0) remembered, $composer2, ($dirty << 3) & 896);
$composer2.endReplaceGroup();
} else {
// Any dialog-state subtype not handled above ends here, after an empty group, and composition
// fails with an exception.
$composer2.startReplaceGroup(390262461);
$composer2.endReplaceGroup();
// No branch matches this dialog state
throw new NoWhenBranchMatchedException();
}
}
}
} else {
$composer2.skipToGroupEnd();
}
ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
if (endRestartGroup != null) {
// Selector 1 marks this as a restart of the dialog host, carrying its three arguments; the screen
// fields are null.
endRestartGroup.updateScope(new DebugOptionsScreenKt$Restart(null, null, dialogState, onDismiss, onConfirm, 1));
}
}
}
