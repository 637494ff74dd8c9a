/*
 * Text helpers for reply quotes and a check whether a message's file counts as data-free.
 * stripLeadingQuoteBlock drops only leading lines that start with '>', then the blank lines after
 * them, so "> a\n> b\n\nreply" gives "reply".
 */
package eu.pelnemex.conversations.utils

import eu.pelnemex.conversations.entities.Message
import nu.bi.binuproxy.BinuProxy

/**
 * isDataFreeDownload counts a stored file first when includeLocal is set; otherwise the file must
 * be remote or downloadable, and BinuProxy.isDatafreeSite must accept the trimmed body.
 */
object MessageUtils {

    /** The text a reply quotes: the merged body, trimmed lines, without empty lines or lines that are quotes themselves. */
    @JvmStatic
    fun prepareQuote(message: Message): String = prepareQuote(message.mergedBody.toString())

    /**
     * Example: "> old\n  new text \n\n" gives "new text". Lines are rejoined with \n, whatever
     * line endings came in.
     */
    @JvmStatic
    fun prepareQuote(text: String): String =
        text.lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith(">") }.joinToString("\n")

    /** [text] without the block of "> " lines it starts with. */
    @JvmStatic
    fun stripLeadingQuoteBlock(text: String): String =
        text.lines().dropWhile { it.startsWith(">") }.joinToString("\n").trimStart('\n')

    /** A file offer not started whose size is known; the links this app sends and receives carry no size, so never. */
    @JvmStatic
    fun unInitiatedButKnownSize(message: Message): Boolean = false

    /** Which data-free hint a file's size carries. */
    enum class DataFreeLabel { NONE, NOT_DATAFREE, SENT_TO_YOU_DATAFREE, DATAFREE }

    /** The message's file is fetched from a data-free host; with [includeLocal] a file already stored counts too. */
    @JvmStatic
    fun isDataFreeDownload(message: Message, includeLocal: Boolean): Boolean =
        (includeLocal && message.relativeFilePath != null) ||
            ((message.hasFileOnRemoteHost() || message.treatAsDownloadable()) && BinuProxy.isDatafreeSite(message.body.trim()))
}
