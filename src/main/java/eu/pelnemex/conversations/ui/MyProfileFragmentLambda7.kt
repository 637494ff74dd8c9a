/*
 * One ChoiceValueCallback class serves many profile-screen controls and picks its behaviour from a
 * classId fixed at construction. Each branch casts the untyped argument to the type its control
 * emits. It then updates MyProfileFragment state, writes default shared preferences, starts a
 * service or activity, or launches a permission request. Most branches end with fragment.refresh()
 * so the screen re-reads what just changed, while theme and font size recreate the activity
 * instead. A classId paired with the wrong argument type fails with a ClassCastException at the
 * cast.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.app.TimePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager.getDefaultSharedPreferences
import eu.pelnemex.conversations.Config
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.services.CreateBackupService
import eu.pelnemex.conversations.binu.ui.ClickToChatActivity
import eu.pelnemex.conversations.binu.util.InviteFriendHelper
import eu.pelnemex.conversations.ui.profile.ChoiceValueCallback
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.profile.ProfileHomeAction
import eu.pelnemex.conversations.ui.profile.ProfileLocationChoice
import eu.pelnemex.conversations.ui.profile.ProfilePictureCompression
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.profile.ProfileRoute
import eu.pelnemex.conversations.ui.profile.ProfileThemeMode
import eu.pelnemex.conversations.ui.profile.ProfileTimeField
import eu.pelnemex.conversations.ui.profile.ProfileVideoCompression
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R

/**
 * classId selects one branch of invoke for the lifetime of the instance, and all branches share
 * the same fragment.
 */
class MyProfileFragmentLambda7(
    private val fragment: MyProfileFragment,
    private val classId: Int,
) : ChoiceValueCallback {
    /**
     * Always returns Unit; the value exists only to satisfy the callback's Any return type.
     */
    override fun invoke(p1: Any?): Any {
        when (classId) {
            0 -> {
                // The chosen BackupFile is stored before the flag is raised, so the restore dialog
                // already has its file when it appears.
                fragment.restoreDialogBackupFile = p1 as BackupFile
                fragment.showRestoreBackupDialog = true
            }
            1 -> {
                val password = p1 as String
                // The create dialog is closed first, even when no backup is started below.
                fragment.showCreateBackupDialog = false

                val backupHandler = fragment.backupHandler
                val phoneNumber = backupHandler.getAccount()?.jid?.local
                // Without an account JID local part the backup is skipped silently, and the dialog
                // stays closed.
                if (phoneNumber != null) {
                    val context = backupHandler.context.invoke()
                    context.startService(
                        android.content.Intent(context, CreateBackupService::class.java).apply {
                            putExtra("password", password)
                            putExtra("phoneNumber", phoneNumber)
                        }
                    )
                }
            }
            2 -> {
                val route = p1 as ProfileRoute
                val stack = fragment.navigator.stack
                // Home resets the stack to just [Home]. Any other route is pushed only when it
                // differs from the current top, so selecting the same entry twice keeps one copy.
                // For example, [Home, A] plus A stays as it is, and [Home, A] plus B becomes
                // [Home, A, B].
                when {
                    route == ProfileRoute.Home -> {
                        stack.clear()
                        stack.add(ProfileRoute.Home)
                    }
                    stack.last() != route -> stack.add(route)
                }
                // Runs on every branch, including when the stack did not change.
                fragment.updateNavigationState()
            }
            3 -> {
                val enabled = p1 as Boolean
                val prefs = getDefaultSharedPreferences(fragment.requireContext())
                val quietHours = fragment.uiState.quietHours
                // The current start and end minutes are written together with the flag, so the
                // stored window matches what the screen showed when the switch was toggled.
                prefs.edit().apply {
                    putBoolean("enable_quiet_hours", enabled)
                    putLong("quiet_hours_start", quietHours.startMinutes.toLong())
                    putLong("quiet_hours_end", quietHours.endMinutes.toLong())
                    apply()
                }
                fragment.refresh()
            }
            4 -> {
                val field = p1 as ProfileTimeField
                // The picker opens only while quiet hours are enabled; otherwise the tap does
                // nothing.
                if (fragment.uiState.quietHours.enabled) {
                    val current = when (field) {
                        ProfileTimeField.Start -> fragment.uiState.quietHours.startMinutes
                        ProfileTimeField.End -> fragment.uiState.quietHours.endMinutes
                    }
                    val context = fragment.requireContext()
                    // Minutes since midnight are split into hour and minute, so 1350 gives 22 and
                    // 30. The final true selects the 24-hour picker, and MyProfileActionsLambda1
                    // is given the field being edited.
                    TimePickerDialog(
                        context,
                        ThemeHelper.findDialog(context),
                        MyProfileActionsLambda1(fragment, field),
                        current / 60,
                        current % 60,
                        true,
                    ).show()
                }
            }
            5 -> {
                when (p1 as ProfileLocationChoice) {
                    ProfileLocationChoice.WhileUsingApp -> {
                        // When fine location is already granted, only a refresh is needed;
                        // otherwise both fine and coarse location are requested through
                        // fineLocationLauncher.
                        if (
                            ContextCompat.checkSelfPermission(
                                fragment.requireContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION,
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            fragment.refresh()
                        } else {
                            fragment.fineLocationLauncher.launch(
                                arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                ),
                            )
                        }
                    }
                    ProfileLocationChoice.Always -> {
                        // The Always choice is not requested from here; the user only sees a short
                        // toast.
                        android.widget.Toast.makeText(
                            fragment.requireContext(),
                            R.string.profile_location_always_unavailable,
                            android.widget.Toast.LENGTH_SHORT,
                        ).show()
                    }
                    ProfileLocationChoice.Never -> MyProfileActionsKt.openAppLocationSettings(fragment)
                }
            }
            6 -> {
                val permitted = p1 as Boolean
                val prefs = getDefaultSharedPreferences(fragment.requireContext())
                prefs.edit().apply {
                    // Every data-free warning ignore key gets the inverse of the choice:
                    // permitting sets the ignore flags to false, and forbidding sets them to true.
                    ProfilePreferences.DATAFREE_WARNING_IGNORE_KEYS.forEach { key ->
                        putBoolean(key, !permitted)
                    }
                    apply()
                }
                fragment.refresh()
            }
            7 -> {
                // Compression, theme and font-size choices store the enum's rawValue string under
                // their preference key.
                MyProfileActionsKt.updateStringPreference(
                    fragment,
                    "picture_compression",
                    (p1 as ProfilePictureCompression).rawValue,
                )
            }
            8 -> {
                MyProfileActionsKt.updateStringPreference(
                    fragment,
                    "video_compression",
                    (p1 as ProfileVideoCompression).rawValue,
                )
            }
            9 -> {
                MyProfileActionsKt.updateStringPreference(fragment, "theme", (p1 as ProfileThemeMode).rawValue)
                // The activity is recreated so it reloads with the saved value; font size does the
                // same below.
                fragment.requireActivity().recreate()
            }
            10 -> {
                MyProfileActionsKt.updateStringPreference(fragment, "font_size", (p1 as ProfileFontSize).rawValue)
                fragment.requireActivity().recreate()
            }
            11 -> {
                when (p1 as ProfileHomeAction) {
                    ProfileHomeAction.Invite -> InviteFriendHelper.inviteFriends(fragment.activity)
                    ProfileHomeAction.Rate -> MyProfileActionsKt.rateApp(fragment)
                    ProfileHomeAction.Questions -> {
                        // Questions opens ClickToChatActivity with a fixed custom-scheme URI as
                        // its data.
                        val context = fragment.requireConversationsActivity()
                        context.startActivity(
                            Intent(context, ClickToChatActivity::class.java).setData(
                                Uri.parse("moya://%2B10000000000?start_chat=1"),
                            ),
                        )
                    }
                    ProfileHomeAction.Help -> MyProfileActionsKt.openBrowser(fragment, Config.HELP)
                    ProfileHomeAction.Terms -> MyProfileActionsKt.openBrowser(fragment, "https://app.example/privacy/")
                    // The version row runs the same action as Rate.
                    ProfileHomeAction.AppVersion -> MyProfileActionsKt.rateApp(fragment)
                }
            }
            12 -> {
                val visible = p1 as Boolean
                val service = fragment.requireConversationsActivity().xmppConnectionService
                // With no connection service, the choice is dropped and the screen is not
                // refreshed.
                if (service != null) {
                    service.mNotificationService.mXmppConnectionService.preferences.edit()
                        .putBoolean("show_notification", visible)
                        .apply()
                    fragment.refresh()
                }
            }
            else -> {
                // Any classId from 13 up, or below 0, lands here and expects a Boolean for
                // background activity.
                MyProfileActionsKt.setBackgroundActivityEnabled(fragment, p1 as Boolean)
            }
        }
        return Unit
    }
}
