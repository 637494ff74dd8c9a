package eu.pelnemex.conversations.ui

/** Subject and thread id of an email thread. */
data class EmailThreadInfo(val subject: String, val threadId: String) {
    // 1237 is the hash code of the constant showThreadId = false.
    override fun hashCode(): Int = (subject.hashCode() * 31 + threadId.hashCode()) * 31 + 1237

    override fun toString(): String = "EmailThreadInfo(subject=$subject, threadId=$threadId, showThreadId=false)"
}
