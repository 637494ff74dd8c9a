package eu.pelnemex.conversations.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The account screen opened from a group's details: it shows the address of the account (extra
 * "jid") the group is used with.
 */
class EditAccountActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("jid") })
    }
}
