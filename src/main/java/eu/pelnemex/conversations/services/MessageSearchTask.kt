/*
 * Runs one search for a list of terms and hands chats, contacts and messages to a listener. search
 * cancels the previous task, records the new one and queues it on a single background thread. run
 * filters chats and roster contacts in memory and asks the database for matching messages. It then
 * reports, unless it was cancelled in the meantime.
 */
package eu.pelnemex.conversations.services

import android.database.sqlite.SQLiteException
import eu.pelnemex.conversations.entities.SearchResult
import eu.pelnemex.conversations.entities.SearchResultItem
import eu.pelnemex.conversations.entities.SearchResultItem.SearchResultType
import eu.pelnemex.conversations.ui.interfaces.OnSearchResultsAvailable
import eu.pelnemex.conversations.utils.FtsUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One search over the service's chats, roster contacts and stored messages (full-text), run on
 * [EXECUTOR]; a newer search or [cancelRunningTasks] keeps an older one from reporting.
 * The chat's own search (conversationUuid given) finds only that chat's messages.
 */
class MessageSearchTask(
    private val service: XmppConnectionService,
    private val terms: ArrayList<String>,
    private val listener: OnSearchResultsAvailable,
    private val conversationUuid: String? = null,
) : Runnable {
    @Volatile
    private var cancelled = false

    override fun run() {
        // Terms that FtsUtils counts as keywords are left out of the in-memory matching, but they
        // still go into the full-text query below.
        val words = terms.filterNot(FtsUtils::isKeyword)
        // Every word must occur, ignoring case, in at least one of the texts. With no words left,
        // all() is true, so every chat and every shown contact matches.
        fun matches(vararg texts: Any?) = words.all { w -> texts.any { it?.toString()?.contains(w, true) == true } }
        val global = conversationUuid == null
        // A copy of the service's list (or just the one chat) serves both the contact lookup and
        // the database search.
        val conversations = ArrayList(service.conversations.filter { global || it.uuid == conversationUuid })
        val chats = if (!global) emptyList() else conversations.filter { matches(it.name, it.jid) }
            .map { SearchResultItem(SearchResultType.CHAT, it, null, null) }
        // Contacts come from every account's roster, limited to those shown in the roster. Each is
        // paired with its conversation as found in the copied list.
        val contacts = if (!global) emptyList() else service.accounts.flatMap { it.roster.contacts }
            .filter { it.showInRoster() && matches(it.displayName, it.jid) }
            .map { SearchResultItem(SearchResultType.CONTACT, XmppConnectionService.find(conversations, it.account, it.jid), it, null) }
        // A MATCH expression the FTS parser refuses (e.g. a lone "OR") finds no messages.
        val messages = try {
            // At most 100 messages come back, from the given conversations only.
            service.databaseBackend.searchMessages(FtsUtils.toMatchString(terms), conversations, 100)
        } catch (e: SQLiteException) {
            emptyList()
        }.map {
            val type = if (it.isFileOrImage) SearchResultType.MESSAGE_ATTACHMENT_HIT else SearchResultType.MESSAGE_BODY_HIT
            SearchResultItem(type, it.conversation, null, it)
        }
        // Cancellation only suppresses the report; the work above still runs to the end.
        if (!cancelled) listener.onSearchResultsAvailable(terms, SearchResult(chats, contacts, messages))
    }

    companion object {
        @JvmField
        val EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r).apply { isDaemon = true } }

        @Volatile
        private var current: MessageSearchTask? = null

        /** Searches for terms; listener gets the results unless a newer search starts first. */
        @JvmStatic
        @JvmOverloads
        fun search(service: XmppConnectionService, terms: ArrayList<String>, listener: OnSearchResultsAvailable, conversationUuid: String? = null) {
            val task = MessageSearchTask(service, terms, listener, conversationUuid)
            // The previous task is flagged before it is replaced, so only the newest task reports.
            current?.cancelled = true
            current = task
            EXECUTOR.execute(task)
        }

        @JvmStatic
        fun cancelRunningTasks() {
            current?.cancelled = true
        }
    }
}
