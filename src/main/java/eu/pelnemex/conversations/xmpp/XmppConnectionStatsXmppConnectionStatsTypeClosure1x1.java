/*
 * Named Gson TypeToken subclass that captures the List<? extends XmppConnectionStat> type.
 */
package eu.pelnemex.conversations.xmpp;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class XmppConnectionStatsXmppConnectionStatsTypeClosure1x1 extends TypeToken<List<? extends XmppConnectionStat>> {
}
