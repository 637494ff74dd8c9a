/*
 * Stores the time chosen in a time picker as minutes after midnight, under the quiet-hours start
 * or end key that the field selects. It then refreshes the profile fragment so it shows the new
 * value.
 */
package eu.pelnemex.conversations.ui;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import androidx.preference.PreferenceManager;


import eu.pelnemex.conversations.ui.profile.ProfilePreferences;
import eu.pelnemex.conversations.ui.profile.ProfileTimeField;

import java.util.List;

public final class MyProfileActionsLambda1
    implements TimePickerDialog.OnTimeSetListener {
  public final MyProfileFragment fragment;
  public final ProfileTimeField field;

  public MyProfileActionsLambda1(
      MyProfileFragment myProfileFragment, ProfileTimeField field) {
    this.fragment = myProfileFragment;
    this.field = field;
  }

  @Override
  public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
    String key;
    // Minutes after midnight: 22:30 gives 22 * 60 + 30 = 1350.
    long minutes = (hourOfDay * 60) + minute;
    MyProfileFragment fragment = this.fragment;
    SharedPreferences preferences =
        PreferenceManager.getDefaultSharedPreferences(fragment.requireContext());
    List list = ProfilePreferences.DATAFREE_WARNING_IGNORE_KEYS;
    preferences.getClass();
    ProfileTimeField field = this.field;
    field.getClass();
    SharedPreferences.Editor edit = preferences.edit();
    int ordinal = field.ordinal();
    // Ordinal 0 writes the start key and ordinal 1 the end key; any other ordinal throws instead
    // of writing an unknown key.
    if (ordinal == 0) {
      key = "quiet_hours_start";
    } else if (ordinal != 1) {
      throw new kotlin.NoWhenBranchMatchedException();
    } else {
      key = "quiet_hours_end";
    }
    edit.putLong(key, minutes);
    edit.apply();
    fragment.refresh();
  }
}
