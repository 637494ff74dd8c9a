package eu.pelnemex.conversations.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Re-posts the incoming call notification when the device is unlocked while a call is still
 * ringing and the call screen isn't visible.
 *
 * The ACTION_USER_PRESENT receiver stays registered for the whole ringing period, so repeated
 * lock/unlock cycles each re-post the notification (if the screen isn't visible). It is
 * unregistered once ringing stops.
 */
class IncomingCallUnlockNotifier(val context: XmppConnectionService, val callScreenVisible: CallScreenVisibility) {
	interface CallScreenVisibility {
		fun isVisible(): Boolean
	}

	/**
	 * The receiver and the ringing calls share the notifier's monitor, so a stop between the
	 * visibility check and the re-post cannot interleave.
	 */
	val receiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(ctx: Context, intent: Intent) {
			if (intent.getAction() != "android.intent.action.USER_PRESENT") {
				return
			}
			synchronized(this@IncomingCallUnlockNotifier) {
				if (repost == null) {
					return
				}
				if (callScreenVisible.isVisible()) {
					return
				}
				val cb = repost
				cb?.run()
			}
		}
	}
	var repost: Runnable? = null

	@Synchronized
	fun onRingingStopped() {
		if (repost == null) {
			return
		}
		repost = null
		context.unregisterReceiver(receiver)
	}

	@Synchronized
	fun onStartRinging(repost: Runnable) {
		val wasWaiting = this.repost != null
		// A new ringing call while one is already tracked only swaps the callback; the receiver is
		// registered once.
		this.repost = repost
		if (wasWaiting) {
			return
		}
		if (Build.VERSION.SDK_INT >= 33) {
			// Flag 4 is passed as the receiver-export flag required from API 33 onward.
			context.registerReceiver(receiver, IntentFilter("android.intent.action.USER_PRESENT"), 4)
		} else {
			context.registerReceiver(receiver, IntentFilter("android.intent.action.USER_PRESENT"))
		}
	}
}
