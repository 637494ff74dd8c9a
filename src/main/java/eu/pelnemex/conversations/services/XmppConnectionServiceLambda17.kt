/*
 * Two unrelated jobs share this Runnable and take their meaning from type. Type 0 loads more
 * messages of a conversation from the database and reports them to a repository callback. Any
 * other type runs one tick of a Sentry session-replay capture. The constructor fields are untyped
 * and are cast inside each branch, so a caller must pass the matching objects for its type or the
 * casts throw ClassCastException.
 */
package eu.pelnemex.conversations.services

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.data.OlympusConversationRepository
import io.sentry.SentryLevel
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.ScreenshotRecorderConfig
import io.sentry.android.replay.capture.CaptureStrategy.ReplaySegment
import io.sentry.android.replay.capture.SessionCaptureStrategy

class XmppConnectionServiceLambda17(
    val service: Any,
    val whence: Any,
    val replayId: Long,
    val self: Any?,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val outer = service as XmppConnectionService
                val conversation = whence as Conversation
                val callback = self as OlympusConversationRepository.LoadMoreMessages1
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                val db = outer.requireDatabaseBackend()
                // replayId is passed through as the second argument of getMessages here; it is
                // only used as a replay id in the other branch.
                val loadedMessages =
                    db.getMessages(conversation, replayId)
                // When nothing is loaded the callback is never invoked, so the caller gets no
                // onSuccess for an empty page.
                if (loadedMessages.size > 0) {
                    conversation.addAll(loadedMessages)
                    conversation.findMessagesWithFiles(NotificationServiceLambda0(outer, 3))
                    loadedMessages.size
                    val list =
                        arrayListOf<Message>()
                    // A new empty list is handed to populateMessages, and the same list is then
                    // passed to onSuccess, so whatever populateMessages puts into it is what the
                    // callback sees.
                    callback.outer.populateMessages(conversation, list)
                    callback.callback.onSuccess(list)
                }
            }

            else -> {
                val outer = service as SessionCaptureStrategy
                @Suppress("UNCHECKED_CAST")
                val addClosedSegment = (whence as Function2<ReplayCache, Long, Unit>)
                val config = self as ScreenshotRecorderConfig?

                val cache = outer.cache
                val options = outer.options

                // The closed segment is handed to the cache callback before any of the early
                // returns, so this runs even when no new segment is captured.
                cache?.let { addClosedSegment(it, replayId) }

                val segmentTimestamp = outer.segmentTimestamp
                if (segmentTimestamp == null) {
                    options.logger.log(SentryLevel.DEBUG, "Segment timestamp is not set, not recording frame")
                    return
                }

                if (outer.isTerminating.get()) {
                    // should not capture anything if app is terminating
                    options.logger.log(SentryLevel.DEBUG, "Not capturing segment, because the app is terminating, will be captured on next launch")
                    return
                }

                if (config == null) {
                    options.logger.log(SentryLevel.DEBUG, "Recorder config is not set, not capturing a segment")
                    return
                }

                val dateProvider = outer.dateProvider
                val currentSegmentTimestamp = dateProvider.getCurrentTimeMillis()
                val segmentDuration = options.sessionReplay.sessionSegmentDuration

                // A segment is cut once the time since the segment start reaches the configured
                // duration. For example, with a start of 10000, a current time of 15000 and a
                // duration of 5000, the difference of 5000 is not less than 5000, so a segment is
                // created.
                if (currentSegmentTimestamp - segmentTimestamp.time >= segmentDuration) {
                    val segment = outer.createSegmentInternal(
                        segmentDuration,
                        segmentTimestamp,
                        outer.currentReplayId,
                        outer.currentSegment,
                        height = config.recordingHeight,
                        width = config.recordingWidth,
                        frameRate = config.frameRate,
                        bitRate = config.bitRate
                    )

                    if (segment is ReplaySegment.Created) {
                        segment.capture(outer.scopes)
                        // Only a created segment advances the counter and moves the start time to
                        // that segment's replay timestamp. Otherwise the next tick measures from
                        // the old start again.
                        outer.currentSegment++
                        outer.segmentTimestamp = segment.replay.timestamp
                    }
                }

                // This check runs on every tick that gets past the earlier returns, whether or not
                // a segment was cut, and it measures from the replay start rather than the segment
                // start.
                val shouldStopDueSessionDeadline = currentSegmentTimestamp - outer.replayStartTimestamp.get() >= options.sessionReplay.sessionDuration
                if (shouldStopDueSessionDeadline) {
                    options.replayController.stop()
                    options.logger.log(SentryLevel.INFO, "Session replay deadline exceeded (1h), stopping recording")
                }
            }
        }
    }
}
