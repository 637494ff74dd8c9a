/*
 * Chooses a start screen and shows no UI of its own. On creation it reads the stored accounts from
 * the database and takes the first one. With no account it opens terms acceptance; with option 8
 * or option 1 set it opens verification; otherwise it opens the conversation list.
 */
package eu.pelnemex.conversations.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import eu.pelnemex.conversations.binu.ui.VerifyActivity;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.persistance.DatabaseBackend;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ConversationActivity extends AppCompatActivity {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    List accounts =
        DatabaseBackend.getAccounts(DatabaseBackend.getInstance(this).getReadableDatabase());
    // firstOrNull returns null for an empty list, which sends a fresh install to
    // AcceptTermsActivity.
    Account account = (Account) CollectionsKt.firstOrNull(accounts);
    Class target;
    if (account == null) {
      target = AcceptTermsActivity.class;
    } else if (!account.isOptionSet(8) && !account.isOptionSet(1)) {
      target = ConversationsActivity.class;
    } else {
      target = VerifyActivity.class;
    }
    Intent intent = new Intent(this, target);
    // starts the class specified in the intent as a new activity.

    startActivity(intent);
    // Finishing removes this router from the back stack, so pressing back in the target screen
    // does not land here again.
    finish();
  }
}
