package eu.pelnemex.conversations.services

import android.os.Handler
import android.os.Looper
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message

/**
 * Per-conversation PENDING-message batcher for email conversations. Uploaded file messages
 * are collected per conversation and handed to the database writer as one batch once the
 * flush timer fires.
 */
class EmailBatchManager(
	val service: XmppConnectionService,
) {
	/** One open PENDING batch per email conversation. `isTyping` makes the flush timer use a
	 * longer delay. */
	data class PendingBatch(
		val conversation: Conversation,
		val messages: ArrayList<Message>,
		var isTyping: Boolean = false,
	)

	/** Per-conversation tally of file-message uploads in flight vs failed. While any are
	 * outstanding the flush is deferred for longer. Guarded by the class monitor. */
	data class UploadTally(
		var inFlight: Int = 0,
		var failed: Int = 0,
	)

	val handler = Handler(Looper.getMainLooper())
	val pendingBatches = LinkedHashMap<String, PendingBatch>()
	val scheduledRunnables = LinkedHashMap<String, Runnable>()
	val uploadTallies = LinkedHashMap<String, UploadTally>()

	/** A FILE message just finished uploading — slide it from the upload tally into the
	 * PENDING batch buffer so it goes out with the next flush. Returns false if the message
	 * doesn't belong to an email conversation. */
	fun queueUploadedFile(
		m: Message,
	): Boolean = synchronized(this) {
		val conversation = m.conversation
		if (conversation == null) {
			return false
		}
		if (!conversation.isEmailConversation()) {
			return false
		}
		val cuuid = conversation.uuid
		if (cuuid == null) {
			return false
		}
		/**
		 * A message arriving for an existing batch joins it; otherwise a fresh batch is opened for
		 * this conversation.
		 */
		val pending = pendingBatches.getOrPut(cuuid) {
			PendingBatch(m.conversation as Conversation, ArrayList())
		}
		/**
		 * Duplicate delivery of the same message uuid is ignored and still reports true, so the
		 * counters are not decremented twice.
		 */
		if (holds(pending, m)) {
			return true
		}
		m.status = 5
		pending.messages.add(m)
		/**
		 * Each queued upload retires one outstanding slot, in-flight first, then failed; counts
		 * never go below zero.
		 */
		val tally = uploadTallies[cuuid]
		if (tally != null) {
			if (tally.inFlight > 0) {
				tally.inFlight--
			} else if (tally.failed > 0) {
				tally.failed--
			}
		}
		/**
		 * Every queued file restarts the timer, so a steady stream of uploads keeps pushing the
		 * flush back.
		 */
		scheduleFlush(cuuid)
		return true
	}

	/** A text message of an email conversation waits in the same PENDING batch, without touching the
	 * upload tally. Returns false if the message doesn't belong to an email conversation. */
	fun queueText(
		m: Message,
	): Boolean = synchronized(this) {
		val conversation = m.conversation
		if (conversation == null || !conversation.isEmailConversation()) {
			return false
		}
		val pending = pendingBatches.getOrPut(conversation.uuid) { PendingBatch(conversation, ArrayList()) }
		if (!holds(pending, m)) {
			m.status = 5
			pending.messages.add(m)
		}
		scheduleFlush(conversation.uuid)
		return true
	}

	/**
	 * Callers must hold the class monitor, since the maps are plain LinkedHashMaps shared with the
	 * flush runnable.
	 */
	fun scheduleFlush(
		cuuid: String,
	) {
		// Only one timer per conversation is live; the previous one is cancelled before a new
		// delay is chosen.
		val priorRunnable = scheduledRunnables.remove(cuuid)
		if (priorRunnable != null) {
			handler.removeCallbacks(priorRunnable)
		}
		val pending = pendingBatches[cuuid]
		if (pending == null) {
			return
		}
		val tally = uploadTallies[cuuid]
		// Four delays:
		//   - 120s while uploads are in flight or have failed.
		//   - 800ms when a tally exists but no uploads are outstanding.
		//   - 60s while typing.
		//   - 5s otherwise.
		val delay = if (tally != null && (tally.inFlight + tally.failed) > 0) {
			120_000L
		} else if (tally != null) {
			800L
		} else if (pending.isTyping) {
			60_000L
		} else {
			5_000L
		}
		val runnable = Runnable {
			// The runnable runs on the main looper but takes the same monitor as queueUploadedFile
			// before touching the maps.
			synchronized(this) {
				dispatchFlush(cuuid)
			}
		}
		scheduledRunnables[cuuid] = runnable
		handler.postDelayed(runnable, delay)
	}

	/** Hand the batch's messages to the DbWriter for dispatchOutgoingBatch. Called on the
	 * main thread. */
	fun dispatchFlush(
		cuuid: String,
	) {
		// Also reachable outside the timer, so any pending timer for this conversation is
		// cancelled to avoid a second, empty flush.
		val cancelled = scheduledRunnables.remove(cuuid)
		if (cancelled != null) {
			handler.removeCallbacks(cancelled)
		}
		uploadTallies.remove(cuuid)
		val pending = pendingBatches.remove(cuuid)
		if (pending == null) {
			return
		}
		if (pending.messages.isEmpty()) {
			return
		}
		// The list is copied so the writer thread never sees later additions to a batch object
		// that is already removed.
		val conversationSnapshot = pending.messages.toList()
		val conversation = pending.conversation
		service.mDatabaseWriterExecutor.execute(Runnable {
			val emailSender = service.mEmailSender
			emailSender.dispatchOutgoingBatch(conversation, conversationSnapshot)
		})
	}

	companion object {
		@JvmStatic
		fun holds(batch: PendingBatch?, m: Message): Boolean {
			val uuid = m.uuid
			if (uuid == null || batch == null) return false
			return batch.messages.any { it.uuid == uuid }
		}
	}
}
