/*
 * Declares an empty class with no members or behavior.
 */
package eu.pelnemex.conversations.ui.profile.backup

class ProfileBackupFormatter
