/*
 * Shows the user's profile and settings screen as a Compose view inside a fragment. It builds one
 * ProfileUiState snapshot from the first account, shared preferences, permission checks and the
 * foreground notification channel each time refresh runs. onCreate wires the backup helpers into a
 * ProfileBackupHandler, restores the in-screen route stack from saved state and registers a back
 * callback that pops that stack; onSaveInstanceState writes the stack back as route names. Results
 * from the registered launchers go to MyProfileFragmentLambda8, each with its own index, and
 * refresh runs on start, on resume and after the ringtone picker returns.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat.checkSelfPermission
import androidx.core.net.toUri
import androidx.preference.PreferenceManager
import eu.pelnemex.conversations.Config
import eu.pelnemex.conversations.binu.ui.SessionActivity
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import eu.pelnemex.conversations.debug.DebugOptions
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.binu.model.Profile
import eu.pelnemex.conversations.debug.viewmodel.DebugServiceProvider
import eu.pelnemex.conversations.ui.profile.ProfileDebugTapTracker
import eu.pelnemex.conversations.ui.profile.ProfileIdentityState
import eu.pelnemex.conversations.ui.profile.ProfileLocationChoice
import eu.pelnemex.conversations.ui.profile.ProfileNavigator
import eu.pelnemex.conversations.ui.profile.ProfilePictureCompression
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.profile.ProfileQuietHoursState
import eu.pelnemex.conversations.ui.profile.ProfileRoute
import eu.pelnemex.conversations.ui.profile.ProfileThemeMode
import eu.pelnemex.conversations.ui.profile.ProfileUiState
import eu.pelnemex.conversations.ui.profile.ProfileVideoCompression
import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupFileState
import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupUiState
import eu.pelnemex.conversations.ui.profile.ProfileBackupHandler
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.ui.util.BackupUploadServiceHelper
import eu.pelnemex.conversations.ui.util.BackupUploadServiceRegistry
import eu.pelnemex.conversations.ui.util.RestoreBackupServiceHelper
import eu.pelnemex.conversations.ui.util.ForegroundNotificationChannel
import nu.bi.moya.R

/**
 * The backup handler receives lambdas such as { this.account } rather than values, so it reads
 * these fields when it runs and sees the account that the latest refresh stored, not the one
 * present in onCreate.
 */
class MyProfileFragment : XmppFragment(), SessionActivity, DebugServiceProvider {
    /**
     * Replaced in onCreate by the restored navigator; the back callback and updateNavigationState
     * read this property on each call, so they use the replacement.
     */
    internal var navigator = ProfileNavigator()
    internal val debugTapTracker = ProfileDebugTapTracker()
    /**
     * Compose snapshot state: each new copy assigned here recomposes whatever reads it. Until the
     * first refresh, identity holds empty strings, no avatar and zero blocked contacts.
     */
    var uiState by mutableStateOf(
        ProfileUiState(
            identity = ProfileIdentityState("", "", "", "", null, null, 0),
        ),
    )
        /**
         * Only this class replaces the state, through refresh and updateNavigationState.
         */
        private set
    internal var account: Account? = null
    internal var debugActivationToast: Toast? = null
    /**
     * Compose state, so when the backup handler's lambda sets showCreateBackupDialog to true the
     * composed content re-reads it without waiting for a refresh.
     */
    internal var showCreateBackupDialog by mutableStateOf(false)
    internal var showRestoreBackupDialog by mutableStateOf(false)
    internal var restoreDialogBackupFile by mutableStateOf<BackupFile?>(null)
    /**
     * Not Compose state; the UI sees it only through the backup entry that refresh copies into
     * uiState.
     */
    internal var latestBackupFile: BackupFile? = null

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var backupUploadHelper: BackupUploadServiceHelper
    internal var restoreHelper: RestoreBackupServiceHelper? = null
    internal lateinit var backupHandler: ProfileBackupHandler

    override val moyaKey: String
        get() = MOYA_KEY

    override fun minSessionSeconds(): Int = 5

    override fun fineTracking(): Boolean = true

    override fun getMetricsToReport(): Profile? {
        val activity = ConversationsActivity.get(activity)
        val xmppService = activity?.xmppConnectionService
        val acc = account
        return if (xmppService != null && acc != null) xmppService.getMetricsToReport(acc) else null
    }

    override fun flushAttributes() {
        val activity = ConversationsActivity.get(activity)
        val xmppService = activity?.xmppConnectionService
        val acc = account
        // the report goes over the network: off the main thread, as the service's own reports go
        if (xmppService != null && acc != null) xmppService.mConnectExecutor.execute { xmppService.trackedGatherAndReportMetrics(acc, true) }
    }

    /**
     * Launchers are built in property initializers so they are registered during construction,
     * before the fragment is created, as registerForActivityResult requires. Results go to
     * MyProfileFragmentLambda8 with indexes 0 to 4; this launcher alone calls refresh afterwards,
     * so the screen reflects the returned pick.
     */
    internal val ringtonePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        MyProfileFragmentLambda8(this, 0).onActivityResult(result)
        refresh()
    }
    internal val fineLocationLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { MyProfileFragmentLambda8(this, 4).onActivityResult(it) }
    @JvmField
    internal val batteryOptimizationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { MyProfileFragmentLambda8(this, 1).onActivityResult(it) }

    private val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { MyProfileFragmentLambda8(this, 2).onActivityResult(it) }
    private val backupFilePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { MyProfileFragmentLambda8(this, 3).onActivityResult(it) }

    /**
     * Created disabled; updateNavigationState enables it only while the navigator can go back, so
     * at the root route the press falls through to the activity. When navigateBack returns false
     * the UI state is left as it is.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (navigator.navigateBack()) {
                updateNavigationState()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backupUploadHelper = BackupUploadServiceHelper(requireContext())
        BackupUploadServiceRegistry.backupHelper = backupUploadHelper
        restoreHelper = RestoreBackupServiceHelper(
            requireContext(),
            this,
            MyProfileFragmentLambda0(this, 0),
        )
        // The latest-backup lambda searches afresh on each call, independent of the
        // latestBackupFile field that refresh fills; the last lambda forwards its argument to
        // MyProfileFragmentLambda7.
        backupHandler =
            ProfileBackupHandler(
                { requireContext() },
                { this.account },
                { this.backupUploadHelper },
                { this.restoreHelper!! },
                { BackupFileUtils.getLatestBackupFile(requireContext()) },
                storagePermissionLauncher,
                backupFilePickerLauncher,
                { this.showCreateBackupDialog = true },
                { MyProfileFragmentLambda7(this, 0).invoke(it) },
            )
        // Rebuilds the stack from saved names, dropping names that match no ProfileRoute entry.
        // Example: a saved list with "Home" and a name that no route has anymore yields a stack of
        // just Home; if no saved name matches, the stack falls back to Home; a missing or empty
        // list gives a fresh ProfileNavigator.
        navigator = savedInstanceState?.getStringArrayList(STATE_NAVIGATION_STACK)
            ?.takeIf { it.isNotEmpty() }
            ?.mapNotNull { value -> ProfileRoute.entries.firstOrNull { it.name == value } }
            ?.ifEmpty { listOf(ProfileRoute.Home) }
            ?.let { ProfileNavigator(it) }
            ?: ProfileNavigator()
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // Syncs uiState and the callback's enabled flag with the restored stack before any view
        // exists.
        updateNavigationState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition when the view's lifecycle is destroyed, so a view recreated
        // from the back stack composes anew.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            MyProfileFragmentLambda0(this@MyProfileFragment, 1).Content()
        }
    }

    fun requireConversationsActivity(): ConversationsActivity = requireActivity() as ConversationsActivity

    override fun onStart() {
        super.onStart()
        // Skips the rest when no ConversationsActivity is found; otherwise the bottom navigation
        // is shown again before the data is reloaded.
        val activity = ConversationsActivity.get(activity) ?: return
        activity.bottomNavView?.visibility = View.VISIBLE
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // Re-point the registry at this fragment's helper.
        BackupUploadServiceRegistry.backupHelper = backupUploadHelper
        // onStart also refreshes, so a start followed by a resume rebuilds the state twice.
        refresh()
    }

    override fun refresh() {
        // Does nothing without a ConversationsActivity, so uiState keeps its previous values.
        val activity = ConversationsActivity.get(activity) ?: return
        val xmppService = activity.xmppConnectionService
        this.account = AccountUtils.getFirst(xmppService)
        val account = this.account
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val resources = resources
        // The avatar is requested at 96 units through getPixel, and only when both the account and
        // the service exist.
        val avatar = if (account != null && xmppService != null) {
            xmppService.mAvatarService.get(account, activity.getPixel(96), false)
        } else {
            null
        }
        // No account or no blocklist counts as zero blocked contacts.
        val blockedCount = account?.blocklist?.size ?: 0
        val phoneNumber =
            account?.jid?.let { PhoneNumberUtilWrapper.toFormattedPhoneNumber(requireActivity(), it) }.orEmpty()
        val fineLocationGranted =
            checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        val optimizingBattery = activity.isOptimizingBattery()
        // The backup file is looked up only when the service exists and either the device runs
        // Android 11 (API 30) or later, or write storage permission is granted; otherwise it
        // becomes null and the backup entry below is empty.
        latestBackupFile =
            xmppService?.takeIf {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                    checkSelfPermission(
                        backupHandler.context.invoke(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ) == PackageManager.PERMISSION_GRANTED
            }?.fileBackend?.findBackupFile()

        // Rebuilds every field from current sources through copy, so fields not listed here, such
        // as the route, keep their values until updateNavigationState runs at the end.
        uiState = uiState.copy(
            identity = ProfileIdentityState(
                displayName = account?.displayName.orEmpty(),
                statusMessage = account?.presenceStatusMessage.orEmpty(),
                phoneNumber = phoneNumber,
                emailAddress = account?.let { Config.getAccountEmailAddress(it) }.orEmpty(),
                avatarUrl = null, // account?.avatarLarge: not in Account yet
                avatarPlaceholder = avatar,
                blockListCount = blockedCount,
            ),
            notificationsEnabled = preferences.getBoolean(
                "show_notification",
                resources.getBoolean(R.bool.show_notification),
            ),
            persistentNotification =
                ForegroundNotificationChannel.currentImportance(requireContext())?.let {
                    // Any importance above IMPORTANCE_NONE counts as visible; IMPORTANCE_NONE
                    // itself means the user turned the channel off. A null importance maps to
                    // Unsupported.
                    if (it > android.app.NotificationManager.IMPORTANCE_NONE) {
                        ForegroundNotificationChannel.Visibility.Visible
                    } else {
                        ForegroundNotificationChannel.Visibility.Hidden
                    }
                } ?: ForegroundNotificationChannel.Visibility.Unsupported,
            backgroundActivityEnabled = !optimizingBattery,
            hasBatteryOptimizationWarning = optimizingBattery,
            quietHours = ProfileQuietHoursState(
                preferences.getBoolean(
                    "enable_quiet_hours",
                    resources.getBoolean(R.bool.enable_quiet_hours),
                ),
                ProfilePreferences.quietHourTime(
                    preferences,
                    "quiet_hours_start",
                    1320,
                ),
                ProfilePreferences.quietHourTime(
                    preferences,
                    "quiet_hours_end",
                    420,
                ),
            ),
            locationChoice = if (fineLocationGranted) {
                ProfileLocationChoice.WhileUsingApp
            } else {
                ProfileLocationChoice.Never
            },
            confirmMessages = preferences.getBoolean(
                "confirm_messages",
                resources.getBoolean(R.bool.confirm_messages),
            ),
            chatStates = preferences.getBoolean(
                "chat_states",
                resources.getBoolean(R.bool.chat_states),
            ),
            lastActivity = preferences.getBoolean(
                "last_activity",
                resources.getBoolean(R.bool.last_activity),
            ),
            warnWhenNotDatafree = ProfilePreferences.DATAFREE_WARNING_IGNORE_KEYS.none {
                preferences.getBoolean(it, false)
            },
            backup = ProfileBackupUiState(
                latestBackupFile?.let { ProfileBackupFileState(it.header.timestamp, it.header.phoneNumber) },
            ),
            pictureCompression = ProfilePictureCompression.fromRawValue(
                preferences.getString(
                    "picture_compression",
                    resources.getString(R.string.picture_compression),
                ),
            ),
            videoCompression = ProfileVideoCompression.fromRawValue(
                preferences.getString(
                    "video_compression",
                    resources.getString(R.string.video_compression),
                ),
            ),
            themeMode = ProfileThemeMode.fromRawValue(
                preferences.getString("theme", resources.getString(R.string.default_display_mode)),
            ),
            fontSize = ProfilePreferences.readFontSize(preferences, resources),
            isLoading = false,
            isDebugEnabled = DebugOptions.isEnabled(requireContext()),
        )
        // Reapplies the route and back state after the large copy above.
        updateNavigationState()
    }

    fun updateNavigationState() {
        uiState = uiState.copy(
            currentRoute = navigator.current,
            canNavigateBack = navigator.canNavigateBack,
        )
        // Keeps the system back press in step with the in-screen stack.
        backPressedCallback.isEnabled = navigator.canNavigateBack
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores route names, which onCreate maps back through ProfileRoute.entries; renaming an
        // entry drops it from stacks saved earlier.
        outState.putStringArrayList(
            STATE_NAVIGATION_STACK,
            ArrayList(navigator.stack.map(ProfileRoute::name)),
        )
    }

    companion object {
        /**
         * Returned by moyaKey.
         */
        internal const val MOYA_KEY = "moya.profile"
        private const val STATE_NAVIGATION_STACK = "profile_navigation_state"
    }
}
