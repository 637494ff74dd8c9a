/*
 * Opens the linked address-book entry in the system editor; launch failures, such as no editor
 * being installed, are ignored.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent

internal fun ContactDetailsActivity.editContactAction() {
    val uri = contact?.systemAccount ?: return
    val intent = Intent(Intent.ACTION_EDIT)
    intent.setDataAndType(uri, "vnd.android.cursor.item/contact")
    intent.putExtra("finishActivityOnSaveCompleted", true)
    runCatching { editContactLauncher.launch(intent) }
}
