/*
 * Runs one account-level task selected by type: reconnecting, saving the roster, gathering
 * metrics, disconnecting with either flag value, or, for any unlisted type, deleting the account
 * row. Types 0, 3 and 4 act only when the account currently has a connection.
 */
package eu.pelnemex.conversations.services

import android.util.Log
import eu.pelnemex.conversations.entities.Account

class XmppConnectionServiceLambda1(
    val outer: XmppConnectionService,
    val action: Account,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING

                // listOfNotNull makes this loop run once when a connection exists and not at all
                // otherwise. The connection itself is not used here, because reconnectAccount
                // receives the account.
                for (connection in listOfNotNull(action.xmppConnection)) {
                    outer.reconnectAccount(action)
                }
            }

            1 -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                outer.requireDatabaseBackend().writeRoster(action.roster)
            }

            2 -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                outer.trackedGatherAndReportMetrics(action, false)
            }

            3 -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING

                for (connection in listOfNotNull(action.xmppConnection)) {
                    connection.disconnect(false)
                }
            }

            4 -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING

                for (connection in listOfNotNull(action.xmppConnection)) {
                    connection.disconnect(true)
                }
            }

            else -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                val db = outer.requireDatabaseBackend()
                val jid = action.jid

                // delete returns the number of removed rows, so both zero matches and more than
                // one match for the uuid are logged, and nothing else happens in that case.
                if (db.writableDatabase.delete(
                        "accounts", "uuid=?", arrayOf<String>(action.uuid)
                    ) != 1
                ) {
                    Log.d("moya", "${jid.asBareJid()}: unable to delete account")
                }
            }
        }
    }
}
