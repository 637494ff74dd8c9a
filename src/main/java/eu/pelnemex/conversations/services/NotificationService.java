package eu.pelnemex.conversations.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.DeadSystemException;

import nu.bi.moya.R;

/**
 * The app's notifications: the channels they are posted on.
 */
public class NotificationService {

	public static final String MESSAGES_CHANNEL = "messages";
	public static final String FOREGROUND_CHANNEL = "foreground";

	public static void createAllChannels(final Context context) {
		final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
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

	/** True when the error only says that the system server has died (the device is shutting down). */
	public static boolean isDeadSystemException(final RuntimeException e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof DeadSystemException) {
				return true;
			}
		}
		return false;
	}
}
