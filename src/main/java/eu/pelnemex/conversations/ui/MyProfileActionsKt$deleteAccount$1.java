/*
 * Handles the server's answer to an account deletion request sent from the profile screen. On an
 * HTTP success it removes the stored installation id and deletes the account from the XMPP service
 * if that service is bound. It then opens the terms screen and finishes the current activity. On a
 * network failure or a non-success status it logs the problem and shows a long toast, but only
 * while the fragment still has a context.
 */
package eu.pelnemex.conversations.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import androidx.preference.PreferenceManager;

import eu.pelnemex.conversations.binu.services.QuickConversationsService;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.services.XmppConnectionService;

import nu.bi.moya.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MyProfileActionsKt$deleteAccount$1 implements Callback {
  public final Account currentAccount;
  public final MyProfileFragment fragment;

  public MyProfileActionsKt$deleteAccount$1(MyProfileFragment fragment, Account account) {
    this.fragment = fragment;
    this.currentAccount = account;
  }

  @Override
  public final void onFailure(Call call, Throwable th) {
    Log.w("moya", "could not delete account", th);
    Context context = this.fragment.getContext();
    // A detached fragment has no context, so the error toast is skipped rather than built on a
    // null context.
    if (context == null) {
      return;
    }
    Toast.makeText(context, R.string.could_not_perform_action, 1).show();
  }

  @Override
  public final void onResponse(Call call, Response response) {
    okhttp3.Response raw = response.raw();
    // OkHttp counts codes 200 to 299 as successful, so 204 takes the cleanup path while 404 or 500
    // falls through to the warning below.
    boolean isSuccessful = raw.isSuccessful();
    MyProfileFragment fragment = this.fragment;
    if (isSuccessful) {
      Log.d("moya", "successfully deleted account on server");
      Account account = this.currentAccount;
      account.getClass();
      FragmentActivity activity = fragment.getActivity();
      // Without an activity no local cleanup happens at all, even though the server has already
      // removed the account.
      if (activity != null) {
        QuickConversationsService.Companion companion = QuickConversationsService.Companion;
        Context applicationContext = activity.getApplicationContext();
        applicationContext.getClass();
        SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(applicationContext);
        preferences.getClass();
        SharedPreferences.Editor edit = preferences.edit();
        // The installation id is dropped before the account is removed, so the app does not keep
        // the id after the reset.
        edit.remove("nu.bi.moya.installation-id");
        edit.apply();
        XmppConnectionService xmppConnectionService =
            fragment.requireConversationsActivity().xmppConnectionService;
        // The service field is null until the activity is bound to the service; in that case the
        // local account record stays.
        if (xmppConnectionService != null) {
          xmppConnectionService.deleteAccount(account);
        }
        // The terms screen is started before finish so the user lands there instead of leaving the
        // app.
        fragment.startActivity(new Intent(activity, AcceptTermsActivity.class));
        activity.finish();
        return;
      }
      return;
    }
    Log.w("moya", "could not delete account. response code was " + raw.code());
    Context context = fragment.getContext();
    if (context != null) {
      Toast.makeText(context, R.string.could_not_perform_action, 1).show();
    }
  }
}
