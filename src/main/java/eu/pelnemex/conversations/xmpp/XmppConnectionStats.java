/*
 * Records XMPP connection attempts as a JSON list in a private SharedPreferences file, keeping the
 * newest first and at most 40 entries. It also reads a second JSON list of connectivity stats from
 * the same file and can reset that list. Each key has its own lock object, so read-modify-write
 * sequences on one key do not interleave, and Gson converts in both directions.
 */
package eu.pelnemex.conversations.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class XmppConnectionStats {

    public final Object connectionStatLock;

    public final Object connectivityStatLock;

    public final SharedPreferences mCommonData;

    public final Gson gson;

    public static final class Companion {
    }

    public XmppConnectionStats(final Context context) {
        this.connectionStatLock = new Object();
        this.connectivityStatLock = new Object();
        final SharedPreferences sharedPreferences =
                context.getApplicationContext().getSharedPreferences("XMPP_CONNECTION_STATS", 0);

        this.mCommonData = sharedPreferences;
        this.gson = new Gson();
    }

    public void addXmppConnectionStat(final String host, final Integer port, final String ip,
                                      final String error, final String state) {

        // The lock makes the read, prepend and write a single step, so two concurrent calls cannot
        // both read the same list and lose an entry. apply updates the in-memory preferences at
        // once, so the next reader sees the change.
        synchronized(this.connectionStatLock) {
            final Type serializedType = new TypeToken<List<? extends XmppConnectionStat>>() {}.getType();

            final List<XmppConnectionStat> stats =
                    getStats("XMPP_CONNECTION_STATS", serializedType);

            final XmppConnectionStat connectionStat = new XmppConnectionStat();
            connectionStat.setTimestamp(System.currentTimeMillis());
            connectionStat.setHost(host);
            connectionStat.setPort(port);
            connectionStat.setIp(ip);
            connectionStat.setError(error);
            connectionStat.setState(state);
            // Index 0 puts the newest entry first. For example, with 40 entries stored, the new
            // one makes 41, and subList(0, 40) drops the oldest.
            stats.add(0, connectionStat);

            // only the 40 most recent entries are kept
            List<XmppConnectionStat> finalStats = stats;
            if (stats.size() > 40) {
                finalStats = stats.subList(0, 40);
            }
            final String json = this.gson.toJson(finalStats);

            SharedPreferences.Editor editor = this.mCommonData.edit();
            editor.putString("XMPP_CONNECTION_STATS", json);
            editor.apply();
        }
    }

    public List getStats(final String key, final Type type) {
        // A missing key reads as an empty JSON array. Malformed JSON or a null parse falls back to
        // a new mutable ArrayList, so callers can always add to the result.
        final String json = this.mCommonData.getString(key, "[]");
        List result = null;
        try {
            final Gson gson = this.gson;
            result = (List) gson.fromJson(json, type);
        } catch (final JsonSyntaxException ignored) {}

        return result != null ? result : new ArrayList<>();
    }

    public List getXmppConnectivityStats(final boolean clearStats) {
        synchronized(this.connectivityStatLock) {
            final Type serializedType = new TypeToken<List<? extends XmppConnectivityStat>>() {}.getType();

            final List<XmppConnectivityStat> stats =
                    getStats("XMPP_CONNECTIVITY_STATS", serializedType);

            // The returned list was read before the reset, so callers still get the old entries.
            if (clearStats) {
                SharedPreferences.Editor editor = this.mCommonData.edit();
                editor.putString("XMPP_CONNECTIVITY_STATS", "[]");
                editor.apply();
            }
            return stats;
        }
    }
}
