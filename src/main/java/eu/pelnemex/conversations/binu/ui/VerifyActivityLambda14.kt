package eu.pelnemex.conversations.binu.ui

import android.content.DialogInterface
import android.os.SystemClock

import androidx.activity.ComponentActivity

import eu.pelnemex.conversations.ui.ThemedAlertDialog
import eu.pelnemex.conversations.ui.recording.RecordingActivity
import eu.pelnemex.conversations.utils.TimeFrameUtils

import nu.bi.moya.R

// Shared Runnable carrying a time value; classId selects the activity it acts on.
class VerifyActivityLambda14 : Runnable {
    val activity: ComponentActivity
    val classId: Int
    val time: Long

    override fun run() {
        when (this.classId) {
            0 -> {
                val activity = activity as VerifyActivity
                if (!activity.isFinishing) {
                    val builder = ThemedAlertDialog.Builder(activity)
                    builder.setTitle(R.string.rate_limited)
                    // time is an elapsedRealtime deadline, so the remaining wait is deadline minus
                    // now; for example a deadline 30000 ms ahead gives 30000.
                    builder.setMessage(activity.getString(R.string.try_again_in_x, TimeFrameUtils.resolve(activity, this.time - SystemClock.elapsedRealtime())))
                    builder.setPositiveButton(R.string.ok, null as DialogInterface.OnClickListener?)
                    builder.create().show()
                }
                // Cleared even when the activity is finishing and no dialog appears.
                activity.requestingSms = false
                return
            }
            1 -> {
                (activity as SignUpWithPhoneNumberActivity).performRedirectToVerificationActivity(this.time)
                return
            }
            else -> {
                /* Recording timer: RecordingActivity has no startTime, handler or tickRunnable yet.
                (activity as RecordingActivity).let {
                    // The first tick is posted 100 ms after startTime is set, so the timer reads
                    // the new start.
                    it!!.startTime = this.time
                    it.handler.postDelayed(it.tickRunnable, 100)
                }
                */
                return
            }
        }
    }

    constructor(activity: ComponentActivity, time: Long, classId: Int) {
        this.classId = classId
        this.activity = activity
        this.time = time
    }
}
