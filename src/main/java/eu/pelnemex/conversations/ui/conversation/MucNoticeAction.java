/*
 * Actions a group notice can offer; the banner shows no button label for None and one label for
 * each of the other three.
 */
package eu.pelnemex.conversations.ui.conversation;

public enum MucNoticeAction {
    None, Leave, Retry, EditNick
}
