/*
 * Manages the app's notifications. It creates the message and foreground channels, builds the
 * ongoing foreground notification, and keeps a single summary of unread messages up to date.
 * updateNotification recounts from all loaded conversations on each call, then either posts the
 * summary, silent during quiet hours, or cancels it. Static helpers build the pattern that finds
 * the account's nick in a message, and tell whether an exception comes from the system server
 * dying.
 */
package eu.pelnemex.conversations.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.DeadSystemException;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.MucOptions;

import nu.bi.moya.R;

/**
 * The app's notifications: the channels they are posted on, and the one that lists unread messages.
 */
public class NotificationService {

	public static final String MESSAGES_CHANNEL = "messages";
	public static final String FOREGROUND_CHANNEL = "foreground";
	/**
	 * The summary and the foreground notification have different ids, so posting or cancelling one
	 * never touches the other.
	 */
	private static final int NOTIFICATION_ID = 1;
	public static final int FOREGROUND_NOTIFICATION_ID = 2;

	public final XmppConnectionService mXmppConnectionService;

	public NotificationService(final XmppConnectionService service) {
		this.mXmppConnectionService = service;
	}

	/**
	 * Shows the unread messages of the open, unmuted conversations in one notification (a line each;
	 * a group set to mentions only counts the messages naming this account), or removes it when none.
	 */
	public void updateNotification() {
		final NotificationManager manager = mXmppConnectionService.getSystemService(NotificationManager.class);
		final Notification.InboxStyle inbox = new Notification.InboxStyle();
		String text = null;
		int count = 0;
		// The list is rebuilt from scratch on every call, so it reflects the current state rather
		// than adding to the last one.
		for (final Conversation conversation : mXmppConnectionService.getConversations()) {
			if (conversation.getStatus() == Conversation.STATUS_ARCHIVED || conversation.isMuted()) {
				continue;
			}
			for (final Message message : conversation.getMessages()) {
				// Only received, unread messages count. In conversations without alwaysNotify,
				// only those naming the own group nick count.
				if (!message.isRead() && message.getStatus() == Message.STATUS_RECEIVED
						&& (conversation.alwaysNotify() || mentionsSelf(conversation, message))) {
					// text ends up as the last line added, which is shown when the notification is
					// collapsed. Example: two unread in "Ann", then one in "Team", give count 3
					// and the Team line as text.
					text = conversation.getName() + ": " + message.getBody();
					inbox.addLine(text);
					count++;
				}
			}
		}
		// The preference is checked after counting; with it off, an existing summary is still
		// cancelled.
		if (count == 0 || !mXmppConnectionService.getBooleanPreference(R.bool.show_notification, "show_notification")) {
			manager.cancel(NOTIFICATION_ID);
			return;
		}
		final Notification.Builder builder = new Notification.Builder(mXmppConnectionService, MESSAGES_CHANNEL)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(mXmppConnectionService.getString(R.string.app_name))
				.setContentText(text)
				.setNumber(count)
				.setStyle(inbox);
		// setSilent exists only from API 31, so on older versions quiet hours don't silence the
		// summary.
		if (android.os.Build.VERSION.SDK_INT >= 31) {
			builder.setSilent(isQuietHours());
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/** Whether now is within the quiet hours the profile sets ("quiet_hours_start" to "_end", minutes of the day; across midnight when the end is earlier). */
	private boolean isQuietHours() {
		final android.content.SharedPreferences preferences = mXmppConnectionService.getPreferences();
		if (!mXmppConnectionService.getBooleanPreference(R.bool.enable_quiet_hours, "enable_quiet_hours")) {
			return false;
		}
		// The defaults are 1320 and 420 minutes, that is 22:00 and 07:00.
		final long start = preferences.getLong("quiet_hours_start", 1320);
		final long end = preferences.getLong("quiet_hours_end", 420);
		final java.util.Calendar now = java.util.Calendar.getInstance();
		final long minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60L + now.get(java.util.Calendar.MINUTE);
		// When start is above end, the span wraps past midnight. For 1320 to 420, 23:30 (1410) and
		// 06:59 (419) are quiet, but 12:00 (720) is not. Equal start and end never match.
		return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
	}

	public Notification createForegroundNotification() {
		return new Notification.Builder(mXmppConnectionService, FOREGROUND_CHANNEL)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(mXmppConnectionService.getString(R.string.app_name))
				.setContentText(mXmppConnectionService.getString(R.string.notification_foreground_text))
				.setOngoing(true)
				.build();
	}

	public static void createAllChannels(final Context context) {
		final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		// With no NotificationManager, no channels are created.
		if (notificationManager == null) {
			return;
		}
		notificationManager.createNotificationChannel(new NotificationChannel(MESSAGES_CHANNEL,
				context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_HIGH));
		final NotificationChannel foreground = new NotificationChannel(FOREGROUND_CHANNEL,
				context.getString(R.string.notification_channel_foreground), NotificationManager.IMPORTANCE_MIN);
		foreground.setShowBadge(false);
		notificationManager.createNotificationChannel(foreground);
	}

	/** Matches the account's nick (its display name, else user name) standing as a word in a message. */
	public static java.util.regex.Pattern generateNickHighlightPattern(final Account account) {
		final String nick = account.getDisplayName() != null ? account.getDisplayName() : account.getUsername();
		// quote makes any regex characters in the nick literal. The lookbehind needs line start or
		// whitespace before the nick, and the lookahead needs whitespace, end or punctuation after
		// it. For nick "ann", "hi ann!" matches and "joanne" does not.
		return java.util.regex.Pattern.compile("(?<=(^|\\s))" + java.util.regex.Pattern.quote(nick) + "(?=\\s|$|\\p{Punct})");
	}

	private static boolean mentionsSelf(final Conversation conversation, final Message message) {
		final MucOptions.User self = conversation.getMucOptions().getSelf();
		// A plain containment test for the own nick in the group. With no self user or no body,
		// the message counts as not mentioning it.
		return self != null && message.getBody() != null && message.getBody().contains(self.getNick());
	}

	/** True when the error only says that the system server has died (the device is shutting down). */
	public static boolean isDeadSystemException(final RuntimeException e) {
		// Walks the whole cause chain, so a DeadSystemException wrapped in other exceptions is
		// found too.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof DeadSystemException) {
				return true;
			}
		}
		return false;
	}
}
