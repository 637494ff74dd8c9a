package eu.pelnemex.conversations.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import nu.bi.moya.R

/**
 * Attach a contact: picks a phone contact from the address book and returns it as a vCard file,
 * the result's data being that file's URI (the chat attaches it as text/x-vcard).
 */
class AttachContactsActivity : AppCompatActivity() {

    private val pick = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        if (result.resultCode == RESULT_OK && uri != null) {
            runCatching {
                contentResolver.query(uri, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null)!!.use { c ->
                    check(c.moveToFirst())
                    val file = File(cacheDir, "contact_" + System.currentTimeMillis() + ".vcf")
                    file.writeText("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + escape(c.getString(0)) + "\r\nTEL:" + escape(c.getString(1)) + "\r\nEND:VCARD\r\n")
                    setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
                }
            }.onFailure { Toast.makeText(this, R.string.unable_to_attach_contact, Toast.LENGTH_SHORT).show() }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) pick.launch(Intent(Intent.ACTION_PICK, Phone.CONTENT_URI))
    }

    private fun escape(value: String?) = value.orEmpty().replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n")
}
