package nu.bi.binuproxy

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NavUtils
import androidx.core.os.LocaleListCompat
import androidx.profileinstaller.Encoding
import androidx.profileinstaller.ProfileInstallReceiverLambda0
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runnable whose behaviour is chosen by classId: 0 sets up BinuProxy, 1 syncs app locales with the
 * framework, 2 schedules case 3 on a background thread, and any other value writes the profile.
 */
class BinuProxyCompanionLambda0(private val context: Context, private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> BinuProxy.setUp(context)
            1 -> {
                // Locale syncing only applies from API 33, where the framework LocaleManager
                // exists; on older releases only the checked flag is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val componentName =
                        ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    // The enabled state of this component marks the sync as done, so the copy
                    // below runs at most once per install.
                    if (context.packageManager.getComponentEnabledSetting(componentName)
                        != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    ) {
                        val appLocales: LocaleListCompat =
                            AppCompatDelegate.getApplicationLocales()
                        // Locales already set through AppCompatDelegate take precedence, so stored
                        // locales are only pushed when that list is empty.
                        if (appLocales.isEmpty) {
                            val appLocaleStr: String? = NavUtils.readLocales(context)
                            val localeManager =
                                context.getSystemService(Context.LOCALE_SERVICE)
                            if (localeManager != null) {
                                AppCompatDelegate.Api33Impl.localeManagerSetApplicationLocales(
                                    localeManager,
                                    AppCompatDelegate.Api24Impl.localeListForLanguageTags(
                                        appLocaleStr
                                    )
                                )
                            }
                        }
                        // Enabled even when nothing was copied, so later launches skip this block.
                        context.packageManager.setComponentEnabledSetting(
                            componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                    }
                }

                // Set on every path, including pre-33 devices and already-synced installs.
                AppCompatDelegate.sIsFrameworkSyncChecked = true
            }

            2 -> {
                val queue: BlockingQueue<Runnable?> = LinkedBlockingQueue<Runnable?>()
                // Zero core threads and a one-second-free keep-alive of 0 ms: the single worker
                // exits as soon as the queue drains.
                val executor = ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, queue)
                executor.execute(BinuProxyCompanionLambda0(context, 3))
            }

            else -> {
                Encoding.writeProfile(
                    context,
                    ProfileInstallReceiverLambda0(),
                    Encoding.EMPTY_DIAGNOSTICS,
                    false
                )
            }
        }
    }
}
