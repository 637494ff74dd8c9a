/*
 * Builds a one-to-one conversation holding three received messages and checks how they merge. The
 * first two, added back to back, merge into one body with a single separator span and take the
 * later timestamp. A third, sent 60 000 after the second, stays apart.
 */
package eu.pelnemex.conversations.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rocks.xmpp.addr.Jid;

@RunWith(RobolectricTestRunner.class)
public class MessageMergeTest {

	@Test
	public void quickMessagesOfOneSenderMergeWithASeparatorAndLateOnesDoNot() {
		final Conversation conversation = new Conversation(new Account(Jid.of("a@localhost"), "x"), Jid.of("b@localhost"),
				Conversation.MODE_SINGLE);
		final Message first = new Message(conversation, "hi ", Message.ENCRYPTION_NONE, Message.STATUS_RECEIVED);
		final Message second = new Message(conversation, "there", Message.ENCRYPTION_NONE, Message.STATUS_RECEIVED);
		final Message late = new Message(conversation, "later", Message.ENCRYPTION_NONE, Message.STATUS_RECEIVED);
		late.setTimeSent(second.getTimeSent() + 60_000);
		conversation.add(first);
		conversation.add(second);
		conversation.add(late);
		final SpannableStringBuilder merged = first.getMergedBody();
		// The first body's trailing space is dropped, and a blank line joins the two bodies.
		assertEquals("hi\n\nthere", merged.toString());
		assertEquals(1, merged.getSpans(0, merged.length(), Message.MergeSeparator.class).length);
		assertEquals(second.getTimeSent(), first.getMergedTimeSent());
		assertFalse(second.mergeable(late));
	}
}
