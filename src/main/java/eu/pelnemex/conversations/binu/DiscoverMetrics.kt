/*
 * Records how long and how often each keyed feature is used, keeping the records in a list saved
 * as JSON in private shared preferences. startTracking opens a session in startTimes and
 * stopTracking closes it, adding a FullAppSession with start and spent in seconds if it lasted
 * long enough. countEventUsage instead raises a counter on a zero-length session, which it finds
 * through eventCountSessionCache. Each change to sessions, startTimes and the cache happens while
 * holding the sessions lock, and the cache is rebuilt or trimmed whenever entries leave sessions.
 * removeCompletedSessions drops reported sessions, and the companion converts between the flat
 * list and per-key AppSession lists.
 */
package eu.pelnemex.conversations.binu

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import eu.pelnemex.conversations.MoyaApplication
import java.util.Date
import kotlin.jvm.JvmStatic
import kotlin.math.ceil

class DiscoverMetrics(application: MoyaApplication) {
    /**
     * An open session: its key, when it started, the minimum seconds it must last to be stored,
     * whether it survives backgrounding, and how many times startTracking was called for it.
     */
    class DateAndLimit(val moyaKey: String, val date: Date, val minSessionTime: Int, val trackInBackground: Boolean, var numberOfTimes: Int)
    /**
     * A stored session, with start and spent in seconds; spent 0 marks an event-count record.
     * Equality covers all four fields, so removeCompletedSessions matches reported sessions
     * against stored ones only when every field agrees.
     */
    class FullAppSession(val start: Long, val spent: Long, val moyaKey: String?, var numberOfTimes: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FullAppSession) return false
            if (start != other.start) return false
            if (spent != other.spent) return false
            if (numberOfTimes != other.numberOfTimes) return false
            if (moyaKey != other.moyaKey) return false
            return true
        }

        override fun hashCode(): Int {
            var result = start.toInt() + 31
            result = 31 * result + spent.toInt()
            result = 31 * result + numberOfTimes
            result = 31 * result + (moyaKey?.hashCode() ?: 0)
            return result
        }
    }
    
    val preferences: SharedPreferences = application.getSharedPreferences("DiscoverAppMetrics", Context.MODE_PRIVATE)
    /**
     * Sessions currently open, keyed by moyaKey; while a key is present here, startTracking for it
     * only raises its counter.
     */
    val startTimes = HashMap<String, DateAndLimit>()
    val sessions: MutableList<FullAppSession> = try {
        // A missing preference parses as an empty list; malformed JSON falls to the catch and
        // starts an empty list, which the next write replaces.
        Gson().fromJson(preferences.getString("AppUsage", "[]"), object : TypeToken<MutableList<FullAppSession>>() {}.type)
    } catch (e: Exception) {
        Log.e("moya", "Unable to parse tracking sessions", e)
        ArrayList()
    }
    /**
     * Maps a key to its zero-length session object inside sessions, so raising a count through the
     * cache changes the stored entry itself.
     */
    val eventCountSessionCache = HashMap<String?, FullAppSession>()
    /**
     * True while a delayed write from countEventUsage is queued, so that later events don't queue
     * another one.
     */
    var pendingDebounce = false
    /**
     * Built without a Looper argument, so it posts to the thread that constructs this object.
     */
    val handler = Handler()

    init {
        // Event-count sessions (no time spent) are looked up by key to bump their counter
        eventCountSessionCache.clear()
        // If several zero-length sessions share a key, the last one in the list is the one cached.
        sessions.forEach { session ->
            if (session.spent == 0L) {
                eventCountSessionCache[session.moyaKey] = session
            }
        }
    }
    
    /**
     * Adds a finished session and writes the whole list at once; callers pass start and spent in
     * seconds.
     */
    fun addSession(start: Long, spent: Long, moyaKey: String, numberOfTimes: Int) {
        synchronized(sessions) {
            // Keep at most 1000 stored sessions, dropping the oldest
            if (sessions.size >= 1000) {
                // Index 0 is the earliest added entry; removing it from the cache as well stops
                // the cache from pointing at an entry that is no longer in sessions.
                sessions.removeAt(0).let { removed ->
                    if (removed.spent == 0L) {
                        eventCountSessionCache.remove(removed.moyaKey)
                    }
                }
            }
            FullAppSession(start, spent, moyaKey, numberOfTimes).apply {
                sessions.add(this)
                writeToPreferences(sessions)
            }
        }
    }
    
    fun writeToPreferences(sessions: List<FullAppSession>) {
        with(preferences.edit()) {
            putString("AppUsage", Gson().toJson(sessions))
            apply()
        }
    }
    
    /**
     * Stops each open session whose key is not in backgroundTracking and that was not started with
     * trackInBackground, and returns their open-state records so that returnFromBackground can
     * restart them. The keys are copied first because stopTracking removes them from startTimes
     * during the loop.
     */
    fun closeAllForegroundSessions(backgroundTracking: HashSet<String>): ArrayList<DateAndLimit> {
        return ArrayList<DateAndLimit>().apply {
            synchronized(sessions) {
                for (moyaKey in ArrayList(startTimes.keys)) {
                    startTimes[moyaKey]?.run {
                        if (!backgroundTracking.contains(moyaKey) && !trackInBackground) {
                            add(this)
                            stopTracking(moyaKey)
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The sessions closed by closeAllForegroundSessions when the app went to the background are
     * started again; one that closed less than 1.5 s ago is resumed by startTracking.
     */
    fun returnFromBackground(closed: List<DateAndLimit>) {
        for (session in closed) {
            startTracking(session.moyaKey, session.minSessionTime, session.trackInBackground)
        }
    }

    /**
     * Counts one event without timing it: an existing zero-length session for the key is raised by
     * one; otherwise a new one is made with start at the current second and a count of 1.
     */
    fun countEventUsage(moyaKey: String?) {
        synchronized(sessions) {
            eventCountSessionCache[moyaKey]?.apply {
                ++numberOfTimes
            } ?: FullAppSession((Date().time / 1000.0).toLong(), 0, moyaKey, 1).let { session ->
                if (sessions.size >= 1000) {
                    sessions.removeAt(0).let { removed ->
                        if (removed.spent == 0L) {
                            eventCountSessionCache.remove(removed.moyaKey)
                        }
                    }
                }
                if (session.spent == 0L) {
                    eventCountSessionCache[session.moyaKey] = session
                }
                sessions.add(session)
            }
            // Persist at most once per 30 seconds
            sessions.let { sessions ->
                if (!pendingDebounce) {
                    pendingDebounce = true
                    handler.postDelayed({
                        // Runs on the handler thread under the lock, serialising the live list.
                        synchronized(sessions) {
                            writeToPreferences(sessions)
                            pendingDebounce = false
                        }
                    }, 30000)
                }
            }
        }
    }
    
    /**
     * Flattens stats with ungroupSessions and keeps only the stored sessions that match none of
     * them. Null or empty stats change nothing.
     */
    fun removeCompletedSessions(stats: Map<String, MutableList<AppSession>>?) {
        if (stats != null && stats.isNotEmpty()) {
            synchronized(sessions) {
                val completedSessionsSet = HashSet(ungroupSessions(stats))
                val incompleteSessions = ArrayList<FullAppSession>()
                sessions.forEach { session ->
                    if (!completedSessionsSet.contains(session)) {
                        incompleteSessions.add(session)
                    }
                }
                sessions.clear()
                sessions.addAll(incompleteSessions)
                // Rebuilt because the removed entries may be the same objects the cache held.
                eventCountSessionCache.clear()
                sessions.forEach { session ->
                    if (session.spent == 0L) {
                        eventCountSessionCache[session.moyaKey] = session
                    }
                }
                writeToPreferences(sessions)
            }
        }
    }
    
    fun startTracking(moyaKey: String?, minSessionTime: Int, trackInBackground: Boolean) {
        moyaKey ?: return
        synchronized(sessions) {
            if (!startTimes.contains(moyaKey)) {
                val date = Date()
                // Cutoff in whole seconds, 1.5 s before now; for now = 100,000 ms it is 98.
                val minStartTime = ((date.time - 1500) / 1000.0).toLong()
                // Resume a session of the same key that ended less than 1.5 seconds ago
                var last: FullAppSession? = null
                // Scans from newest to oldest and stops at the first session that ends before the
                // cutoff. With a cutoff of 98, a stored session with start 90 and spent 9 ends at
                // 99, so a matching key resumes it: it is removed, and tracking restarts from
                // 90,000 ms with its count carried over.
                for (i in (sessions.size-1) downTo 0) {
                    val session = sessions[i]
                    if (session.start + session.spent < minStartTime) {
                        break
                    }
                    val s = session.moyaKey
                    if (s == moyaKey) {
                        last = session
                        sessions.removeAt(i)
                        break
                    }
                }
                if (last == null) {
                    startTimes[moyaKey] = DateAndLimit(moyaKey, date, minSessionTime, trackInBackground, 0)
                } else {
                    startTimes[moyaKey] = DateAndLimit(moyaKey, Date(last.start * 1000L), minSessionTime, trackInBackground, last.numberOfTimes)
                }
            }
            // Runs on every call, even when the key was already open, so numberOfTimes counts
            // starts.
            startTimes[moyaKey]?.let {
                it.numberOfTimes++
            }
        }
    }
    
    /**
     * Closes the key's open session; if it lasted at least minSessionTime seconds it is stored
     * with spent rounded up, otherwise it is dropped. A session started 2,300 ms ago with a
     * minimum of 2 gives spent 3.
     */
    fun stopTracking(moyaKey: String?) {
        moyaKey ?: return
        synchronized(sessions) {
            startTimes.remove(moyaKey)?.let { dateLimit ->
                Date().time.let { time ->
                    (time - dateLimit.date.time).let { dif ->
                        if (dif >= dateLimit.minSessionTime * 1000L) {
                            addSession(dateLimit.date.time / 1000, ceil(dif / 1000.0).toLong(), moyaKey, dateLimit.numberOfTimes)
                        }
                    }
                }
            }
        }
    }
    
    companion object {
        @JvmStatic
        fun ungroupSessions(stats: Map<String, MutableList<AppSession>>): ArrayList<FullAppSession> {
            return ArrayList<FullAppSession>().apply {
                stats.forEach { (key, value) ->
                    if (value.isNotEmpty()) {
                        for (session in value) {
                            add(FullAppSession(session.start, session.spent, key, session.numberOfTimes))
                        }
                    }
                }
            }
        }
        
        @JvmStatic
        fun groupSessions(sessions: List<FullAppSession>): HashMap<String, MutableList<AppSession>> {
            return HashMap<String, MutableList<AppSession>>().apply {
                for (session in sessions) {
                    val moyaKey = session.moyaKey ?: continue
                    AppSession(session.start, session.spent, session.numberOfTimes).let { newSession ->
                        this[moyaKey]?.add(newSession) ?: this.put(moyaKey, ArrayList<AppSession>().apply {
                            add(newSession)
                        })
                    }
                }
            }
        }
    }
}
