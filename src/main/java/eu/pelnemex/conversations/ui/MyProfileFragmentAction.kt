/*
 * Runs one profile-screen action or returns one value, picked by the id given at construction, so
 * one ActionCallback class serves every button and lookup of MyProfileFragment. Each call reads
 * and writes the fragment's own state directly: its dialog flags, the navigator stack, the debug
 * tap tracker and the toast it keeps. Other calls start activities or the launchers held by the
 * fragment. Ids 0, 8, 13, 19 and 20 return a fragment value and all other ids return Unit. Most
 * branches call requireContext or requireActivity, which throw unless the fragment is attached, so
 * invoke belongs to the fragment's attached lifetime.
 */
package eu.pelnemex.conversations.ui

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Parcelable
import android.os.SystemClock
import android.provider.Settings
import android.widget.Toast

import androidx.core.content.edit
import androidx.preference.PreferenceManager

import eu.pelnemex.conversations.debug.DebugOptions
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.ui.profile.ActionCallback
import eu.pelnemex.conversations.ui.profile.ProfileRoute
import eu.pelnemex.conversations.ui.util.NotificationSettingsIntents

import nu.bi.moya.R

/**
 * Actions and value lookups of the profile screen, bound to [fragment] and selected by [id].
 */
class MyProfileFragmentAction(
    @JvmField val fragment: MyProfileFragment,
    private val id: Int
) : ActionCallback {

    /**
     * Dispatches on id; any id outside 0 to 20 falls to the else branch, so for example 21 or -1
     * both set showCreateBackupDialog and open the create-backup dialog.
     */
    override fun invoke(): Any? {
        return when (id) {
            0 -> fragment.requireContext()
            1 -> {
                // Closes the create-backup dialog; MyProfileFragmentContent draws that dialog only
                // while this flag is true.
                fragment.showCreateBackupDialog = false
                Unit
            }
            2 -> {
                // Dismisses the restore dialog and drops the chosen file, since the dialog is
                // drawn only when both the flag and a file are set.
                fragment.showRestoreBackupDialog = false
                fragment.restoreDialogBackupFile = null
                Unit
            }
            3 -> {
                // Same reset as id 2, then opens the system document picker for any MIME type so
                // another backup file can be chosen; the result goes to the callback registered
                // with backupHandler's launcher.
                fragment.showRestoreBackupDialog = false
                fragment.restoreDialogBackupFile = null
                fragment.backupHandler.backupFilePickerLauncher.launch("*/*")
                Unit
            }
            4 -> {
                // Toggles the setting by passing the opposite of the value currently held in
                // uiState.
                MyProfileActionsKt.setBackgroundActivityEnabled(fragment,
                    !fragment.uiState.backgroundActivityEnabled
                )
                Unit
            }
            5 -> {
                try {
                    // Opens the system settings of the notification channel with id messages; if
                    // no activity can handle the intent, a short failure toast is shown instead of
                    // letting the exception escape.
                    fragment.startActivity(
                        NotificationSettingsIntents.channelSettings(
                            fragment.requireContext(),
                            "messages"
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.could_not_perform_action,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                Unit
            }
            6 -> {
                try {
                    // Same as id 5, for the channel with id foreground.
                    fragment.startActivity(
                        NotificationSettingsIntents.channelSettings(
                            fragment.requireContext(),
                            "foreground"
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.could_not_perform_action,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                Unit
            }
            7 -> {
                // Reads the saved ringtone URI string, falling back to the app's string resource
                // when nothing is stored under call_ringtone.
                val currentRingtoneUri = PreferenceManager.getDefaultSharedPreferences(
                    fragment.requireContext()
                ).getString(
                    "call_ringtone",
                    fragment.getString(R.string.incoming_call_ringtone)
                )
                val pickerIntent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                // Type 1 is RingtoneManager.TYPE_RINGTONE; the picker also lists default and
                // silent entries, with the system default ringtone as the default choice.
                pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 1)
                pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                pickerIntent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    Settings.System.DEFAULT_RINGTONE_URI
                )
                // Preselects the stored ringtone only for a non-null, non-empty string; otherwise
                // the extra is set to null, and the cast picks the Parcelable overload of
                // putExtra.
                if (currentRingtoneUri != null && currentRingtoneUri.length != 0) {
                    pickerIntent.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        Uri.parse(currentRingtoneUri)
                    )
                } else {
                    pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Parcelable?)
                }
                // The picked URI comes back through ringtonePickerLauncher's result callback on
                // the fragment, not here.
                fragment.ringtonePickerLauncher.launch(pickerIntent)
                Unit
            }
            8 -> fragment.account
            9 -> {
                // Updates navigation state only when navigateBack reports that it moved; compare
                // id 18, which updates and refreshes regardless.
                if (fragment.navigator.navigateBack()) {
                    fragment.updateNavigationState()
                }
                Unit
            }
            10 -> {
                val currentAccount = fragment.account
                // When picking the message, an unauthorized account wins over a missing one;
                // either case shows a toast and finishes the hosting activity.
                val unAuthorizedForAPICalls = Account.isUnAuthorizedForAPICalls(currentAccount)
                if (currentAccount == null || unAuthorizedForAPICalls) {
                    val messageId = if (unAuthorizedForAPICalls) {
                        R.string.account_unauthorized_for_this_op
                    } else {
                        R.string.please_set_up_your_account
                    }
                    Toast.makeText(fragment.requireContext(), messageId, Toast.LENGTH_SHORT).show()
                    fragment.requireActivity().finish()
                } else {
                    // Asks for confirmation; cancel only dismisses, and confirm hands the account
                    // to MyProfileActionsLambda0 with id 0.
                    ThemedAlertDialog.Builder(fragment.requireActivity()).apply {
                        setTitle(R.string.are_you_sure_you_want_to_delete_your_account)
                        setMessage(R.string.delete_account_message)
                        setNegativeButton(R.string.cancel, null)
                        setPositiveButton(R.string.confirm, MyProfileActionsLambda0(fragment, 0, currentAccount))
                        create().show()
                    }
                }
                Unit
            }
            11 -> {
                // Opens a fixed web page through openBrowser.
                MyProfileActionsKt.openBrowser(fragment, "https://faq.messenger.example/doku.php?id=start#security_privacy")
                Unit
            }
            12 -> {
                val currentAccount = fragment.account
                val jid = currentAccount?.jid
                // Needs an account with a jid, otherwise the tap does nothing; the blocklist
                // activity receives the bare jid as a string in the account extra.
                if (jid != null) {
                    Intent(fragment.requireContext(), BlocklistActivity::class.java).apply {
                        putExtra("account", jid.asBareJid().toString())
                    }.also { fragment.startActivity(it) }
                }
                Unit
            }
            13 -> fragment.backupUploadHelper
            14 -> {
                val currentAccount = fragment.account
                val jid = currentAccount?.jid
                if (jid != null) {
                    // As with id 12, but starts PublishProfilePictureActivity from the activity
                    // instead of the context.
                    Intent(fragment.requireActivity(), PublishProfilePictureActivity::class.java).apply {
                        putExtra("account", jid.asBareJid().toString())
                    }.also { fragment.startActivity(it) }
                }
                Unit
            }
            15 -> {
                val context = fragment.requireContext()
                // Taps are counted only while debug options are off, and ten taps within one
                // series turn them on.
                if (!DebugOptions.isEnabled(context)) {
                    val debugTapTracker = fragment.debugTapTracker
                    // elapsedRealtime keeps counting through deep sleep and is not moved by
                    // wall-clock changes, so the 3-second window holds.
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // taps more than 3 seconds after the first one start a new series
                    if (debugTapTracker.firstTapAtMillis == 0L ||
                        elapsedRealtime - debugTapTracker.firstTapAtMillis > 3000L
                    ) {
                        // Zero in firstTapAtMillis means no series in progress; a new series
                        // starts at 0 taps and the next line raises it to 1.
                        debugTapTracker.firstTapAtMillis = elapsedRealtime
                        debugTapTracker.totalTaps = 0
                    }
                    debugTapTracker.totalTaps = debugTapTracker.totalTaps + 1
                    // Example: taps 1 to 7 leave 9 down to 3 and show nothing, taps 8 and 9 leave
                    // 2 and 1 and show a countdown, and tap 10 leaves 0 and unlocks.
                    val remainingTaps = (10 - debugTapTracker.totalTaps).coerceAtLeast(0)
                    val shouldResetAfterReset = remainingTaps == 0
                    // Clears the tracker on the final tap so any later series starts from zero.
                    if (shouldResetAfterReset) {
                        debugTapTracker.firstTapAtMillis = 0L
                        debugTapTracker.totalTaps = 0
                    }
                    val shouldShowCountdown = !shouldResetAfterReset && remainingTaps <= 2
                    if (shouldResetAfterReset) {
                        // Cancels a countdown toast still on screen, stores the flag in default
                        // preferences, sets the in-memory flag, confirms with a toast and
                        // refreshes the fragment.
                        fragment.debugActivationToast?.cancel()
                        fragment.debugActivationToast = null
                        PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).edit {
                            putBoolean("debugPageEnabled", true)
                        }
                        DebugOptions.enabled = true
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.debug_page_enabled_success,
                            Toast.LENGTH_SHORT
                        ).show()
                        fragment.refresh()
                    } else if (shouldShowCountdown) {
                        // Replaces the previous countdown toast so counts do not queue up; the
                        // toast is kept on the fragment so the next tap or the unlock can cancel
                        // it.
                        fragment.debugActivationToast?.cancel()
                        fragment.debugActivationToast = Toast.makeText(
                            fragment.requireContext(),
                            fragment.resources.getQuantityString(
                                R.plurals.clicks_to_enable_debug_page,
                                remainingTaps,
                                remainingTaps
                            ),
                            Toast.LENGTH_SHORT
                        ).also { it.show() }
                    }
                }
                Unit
            }
            16 -> {
                val emailAddress = fragment.uiState.identity.emailAddress
                // Copies only a non-blank address; if the clipboard service is unavailable nothing
                // is copied and no toast is shown.
                if (emailAddress.isNotBlank()) {
                    val context = fragment.requireContext()
                    val clipboardManager = context.getSystemService(ClipboardManager::class.java)
                    clipboardManager?.let {
                        it.setPrimaryClip(
                            ClipData.newPlainText(
                                fragment.getString(R.string.profile_moya_mail_label),
                                emailAddress
                            )
                        )
                        Toast.makeText(
                            context,
                            R.string.email_copied_to_clipboard,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                Unit
            }
            17 -> {
                // Pushes the debug options route only if it is not already on top, so repeated
                // taps add no duplicates; updateNavigationState runs either way.
                val route = ProfileRoute.DebugOptions
                val stack = fragment.navigator.stack
                if (stack.last() != route) {
                    stack.add(route)
                }
                fragment.updateNavigationState()
                Unit
            }
            18 -> {
                // Unlike id 9, the result of navigateBack is ignored, and refresh is called as
                // well.
                fragment.navigator.navigateBack()
                fragment.updateNavigationState()
                fragment.refresh()
                Unit
            }
            // Plain lookups handing fragment fields to the caller.
            19 -> fragment.restoreHelper
            20 -> fragment.latestBackupFile
            else -> {
                fragment.showCreateBackupDialog = true
                Unit
            }
        }
    }

}
