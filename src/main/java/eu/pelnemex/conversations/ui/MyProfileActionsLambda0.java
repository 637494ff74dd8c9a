/*
 * One dialog click listener shared by five unrelated dialog actions, chosen by classId. The types
 * of target and argument depend on the chosen case. Case 0 starts account deletion, 1 writes the
 * selected contacts to a vCard and returns it, and 2 destroys a conversation. Case 3 deletes the
 * selected messages, and any other id copies a crash report.
 */
package eu.pelnemex.conversations.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import eu.pelnemex.conversations.binu.network.Services;
import eu.pelnemex.conversations.binu.util.AccountUtils;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nu.bi.moya.R;

public final class MyProfileActionsLambda0
    implements DialogInterface.OnClickListener {
  /**
   * Values 0 to 3 select their own case and every other value runs the crash-report branch; target
   * and argument must match the casts of the chosen branch or a ClassCastException follows.
   */
  public final int classId;
  public final Object target;
  public final Object argument;

  public MyProfileActionsLambda0(
      Object target, int classId, Object argument) {
    this.classId = classId;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    // classId selects which captured dialog action runs
    switch (this.classId) {
      case 0:
        MyProfileFragment fragment = (MyProfileFragment) this.target;
        Account account = (Account) this.argument;
        account.getClass();
        // The request carries the account's credentials and runs asynchronously; its outcome is
        // handled later by MyProfileActionsKt$deleteAccount$1.
        Services.OLYMPUS
            .deleteAccount(AccountUtils.credentials(account))
            .enqueue(new MyProfileActionsKt$deleteAccount$1(fragment, account));
        return;
      case 1:
        Activity activity = (AttachContactsActivity) this.target;
        ArrayList list = (ArrayList) this.argument;
        activity.getClass();
        try {
          // The file's URI is returned to the caller with result code -1 (RESULT_OK), and the
          // picker activity is then closed.
          File file = AttachContactsVCardWriterKt.writeSelectedContactsVCard(activity, list);
          Intent intent = new Intent();
          intent.setData(Uri.fromFile(file));
          activity.setResult(-1, intent);
          activity.finish();
        } catch (IOException e) {
          String message = e.getMessage();
          // getMessage can be null, so a fixed text keeps the log entry meaningful.
          if (message == null) {
            message = "IOException";
          }
          Log.e("AttachContactsActivity", message);
          Toast.makeText(activity, R.string.unable_to_attach_contact, 1).show();
        }
        return;
      case 2:
        ConversationsActivity activity2 = (ConversationsActivity) this.target;
        Conversation conversation = (Conversation) this.argument;
        XmppConnectionService xmppConnectionService = activity2.xmppConnectionService;
        // When the service is not bound the conversation is not destroyed, yet the wait toast is
        // still shown.
        if (xmppConnectionService != null) {
          xmppConnectionService.destroyConversation(conversation, null);
        }
        Toast.makeText(activity2, R.string.please_wait, 0).show();
        return;
      case 3:
        List list2 = (List) this.target;
        ConversationViewModel conversationViewModel = (ConversationViewModel) this.argument;
        Iterator it2 = list2.iterator();
        while (it2.hasNext()) {
          // Each selected message is deleted one by one before the selection is cleared, so the
          // clear cannot empty the list being deleted.
          conversationViewModel.onDeleteMessage((Message) it2.next());
        }
        conversationViewModel.clearMessageSelection();
        return;
      default:
        ConversationsActivity activity3 = (ConversationsActivity) this.target;
        String str = (String) this.argument;
        activity3.copyTextToClipboard(R.string.moya_has_crashed, str);
        // Removes the stored stack trace from the app's private files once its text is on the
        // clipboard.
        activity3.deleteFile("stacktrace.txt");
        return;
    }
  }
}
