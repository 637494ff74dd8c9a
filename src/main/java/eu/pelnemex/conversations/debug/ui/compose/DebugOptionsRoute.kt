/*
 * Connects the debug options screen to its view model. The route creates the view model with the
 * application context and lends it the service provider while the composition holds it. It
 * collects the view model's UI state and turns the screen's user events into view model calls.
 * Restoring defaults and disabling debug mode both open a confirmation dialog first, and the
 * chosen action runs only when the user confirms. A separate helper copies text to the clipboard
 * and shows a toast.
 */
package eu.pelnemex.conversations.debug.ui.compose

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import eu.pelnemex.conversations.debug.viewmodel.DebugOptionsViewModel
import eu.pelnemex.conversations.debug.viewmodel.DebugServiceProvider
import nu.bi.moya.R

@Composable
fun DebugOptionsRoute(serviceProvider: DebugServiceProvider?, onBackClick: () -> Unit, onDisableDebugMode: () -> Unit,
                      modifier: Modifier = Modifier) {
	val context = LocalContext.current
	val viewModel = viewModel<DebugOptionsViewModel>(factory = DebugOptionsViewModel.Factory(context.applicationContext))
	// The effect is keyed on both values, so a new provider replaces the old one, and the dispose
	// step stops the view model from keeping a provider after the screen leaves.
	DisposableEffect(viewModel, serviceProvider) {
		viewModel.serviceProvider = serviceProvider
		onDispose { viewModel.serviceProvider = null }
	}
	val uiState by viewModel.uiState.collectAsState()
	val toastMessage = uiState.toastMessage
	// Show a pending toast once, then clear it from the state
	LaunchedEffect(toastMessage) {
		toastMessage?.let { message ->
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
			viewModel.clearToastMessage()
		}
	}
	// These strings are resolved during composition because stringResource is composable and
	// cannot be called inside the click lambdas below.
	val restoreDefaultsTitle = stringResource(R.string.debug_pref_restore_defaults)
	val restoreDefaultsMessage = stringResource(R.string.debug_pref_restore_defaults_message)
	val disableDebugTitle = stringResource(R.string.debug_pref_disable_debug_mode)
	val disableDebugMessage = stringResource(R.string.debug_pref_disable_debug_message)
	val callbacks = DebugScreenCallbacks(
		onBackClick = onBackClick,
		onItemClick = viewModel::onItemClick,
		onFlagToggle = viewModel::onFlagToggle,
		onRestoreDefaults = {
			viewModel.showConfirmationDialog(restoreDefaultsTitle, restoreDefaultsMessage) {
				viewModel.restoreDefaults()
			}
		},
		onDisableDebugMode = {
			viewModel.showConfirmationDialog(disableDebugTitle, disableDebugMessage) {
				// The flag is stored as false before the caller's callback runs.
				viewModel.setFlag(DebugPreference.DEBUG_MODE_ENABLED, false)
				onDisableDebugMode()
			}
		},
		onDialogDismiss = viewModel::dismissDialog,
		onDialogConfirm = { value, action ->
			viewModel.executeVoidAction(value) { action() }
		}
	)
	DebugOptionsScreenKt.DebugOptionsScreen(uiState, callbacks, currentComposer, 0)
}

fun copyToClipboard(context: Context, text: String?, label: String, successMessageRes: Int) {
	// Null or empty text returns early, so nothing is copied and no toast appears.
	if (text.isNullOrEmpty()) return
	val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
	clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text))
	Toast.makeText(context, successMessageRes, Toast.LENGTH_SHORT).show()
}
