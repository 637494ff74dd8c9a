/*
 * Small function objects for the backup dialogs. Each holds the fragment and a callback id, and
 * forwards its arguments unchanged to the matching lambda class built with that same fragment and
 * id.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.BackupFile

/** The backup dialogs' answers, handed to the fragment's callbacks of that id: the new backup's PIN (MyProfileFragmentLambda7). */
internal class MyProfileFragmentArgAction(private val fragment: MyProfileFragment, private val id: Int) : (String) -> Unit {
    override fun invoke(pin: String) {
        MyProfileFragmentLambda7(fragment, id).invoke(pin)
    }
}

/** The backup to restore and its PIN (MyProfileFragmentLambda0). */
internal class MyProfileFragmentBiAction(private val fragment: MyProfileFragment, private val id: Int) : (BackupFile, String) -> Unit {
    override fun invoke(file: BackupFile, pin: String) {
        MyProfileFragmentLambda0(fragment, id).invoke(file, pin)
    }
}
