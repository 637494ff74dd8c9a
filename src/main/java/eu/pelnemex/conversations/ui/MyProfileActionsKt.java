/*
 * Static helpers that the profile fragment calls for actions outside itself. They open the system
 * app-details screen, a web link or the store page, and they request or give up the battery
 * optimization exemption through the fragment's result launcher. One helper also writes a string
 * preference and redraws the fragment.
 */
package eu.pelnemex.conversations.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import androidx.preference.PreferenceManager;

import nu.bi.moya.R;

public final class MyProfileActionsKt {
  public static final void openAppLocationSettings(MyProfileFragment fragment) {
    Toast.makeText(fragment.requireContext(), R.string.location_disabled, 1).show();
    // The app-details screen for this package is where the user can turn the location permission
    // back on after the toast explains why.
    final Intent setData =
        new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            .setData(Uri.parse("package:" + fragment.requireContext().getPackageName()));
    setData.getClass();
    fragment.startActivity(setData);
  }

  public static final void openBrowser(MyProfileFragment fragment, String link) {
    final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
    intent.setFlags(524288);
    try {
      fragment.startActivity(intent);
    } catch (final ActivityNotFoundException e) {
      // No installed app handles the link, so a short toast replaces the crash that startActivity
      // would otherwise raise.
      Toast.makeText(fragment.requireContext(), R.string.no_application_found_to_open_link, 0)
          .show();
    }
  }

  public static final void rateApp(final MyProfileFragment fragment) {
    final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=nu.bi.moya"));
    intent.addFlags(1207959552);
    try {
      fragment.startActivity(intent);
    } catch (final ActivityNotFoundException notFoundException) {
      // Without a store app the market scheme cannot be resolved, so the web page of the same
      // listing is opened instead; openBrowser catches its own failure.
      openBrowser(fragment, "https://play.google.com/store/apps/details?id=nu.bi.moya");
    }
  }

  public static final void setBackgroundActivityEnabled(
      MyProfileFragment fragment, boolean enabled) {
    ActivityResultLauncher require = fragment.batteryOptimizationLauncher;
    // Nothing happens when the requested state already matches the UI state, so toggling to the
    // current value never launches a settings screen.
    if (enabled == fragment.getUiState().getBackgroundActivityEnabled()) {
      return;
    }
    if (enabled) {
      // Enabling asks the system for the ignore-battery-optimizations exemption; the result comes
      // back through the fragment's launcher so it can re-read the state.
      Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
      intent.setData(Uri.parse("package:" + fragment.requireActivity().getPackageName()));
      try {
        require.launch(intent);
        return;
      } catch (ActivityNotFoundException unused) {
        Toast.makeText(
                fragment.requireContext(), R.string.device_does_not_support_battery_op, 0)
            .show();
        return;
      }
    }
    // Disabling cannot be requested directly, so the app-details screen is opened through the same
    // launcher for the user to change it there.
    Intent setData =
        new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            .setData(Uri.parse("package:" + fragment.requireContext().getPackageName()));
    setData.getClass();
    try {
      require.launch(setData);
    } catch (ActivityNotFoundException unused2) {
      Toast.makeText(fragment.requireContext(), R.string.could_not_perform_action, 0).show();
    }
  }

  public static final void updateStringPreference(
      MyProfileFragment fragment, String key, String value) {
    SharedPreferences preferences =
        PreferenceManager.getDefaultSharedPreferences(fragment.requireContext());
    preferences.getClass();
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    // apply updates the in-memory preferences at once and writes to disk later, so refresh already
    // sees the new value.
    editor.apply();
    fragment.refresh();
  }
}
