/*
 * Collects the distinct bare email addresses from a conversation's sender and To recipients,
 * leaving out the account's own address.
 */
package eu.pelnemex.conversations.ui.conversation;

import eu.pelnemex.conversations.Config;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.utils.EmailAddressUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class EmailConversationSupport {
    public static ArrayList<String> otherAddresses(Conversation conversation) {
        String accountEmailAddress = Config.getAccountEmailAddress(conversation.getAccount());
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        ArrayList arrayList = new ArrayList();
        // Sender first, then To recipients, so the returned order follows the first appearance of
        // each address.
        for (String str : CollectionsKt.listOf(new String[]{conversation.getAttribute("email_from"), conversation.getAttribute("email_recipients_to")})) {
            EmailAddressUtil.INSTANCE.getClass();
            Iterator it = EmailAddressUtil.splitAddressList(str).iterator();
            while (it.hasNext()) {
                EmailAddressUtil.INSTANCE.getClass();
                String extractBareEmail = EmailAddressUtil.extractBareEmail((String) it.next());
                String lowerCase = extractBareEmail.toLowerCase(Locale.ROOT);
                lowerCase.getClass();
                // each address once, case-insensitively, and never the account's own
                if (linkedHashSet.add(lowerCase) && (accountEmailAddress == null || !extractBareEmail.equalsIgnoreCase(accountEmailAddress))) {
                    arrayList.add(extractBareEmail);
                }
            }
        }
        // The own address is still added to the seen set, so its later repeats are dropped too.
        return arrayList;
    }
}
