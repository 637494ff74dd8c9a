package eu.pelnemex.conversations.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R

/**
 * Placeholder for the call screen (calls are another issue; no call stack is rebuilt here). Takes
 * the chat's intent (extras "account" and "with", action "action_make_voice_call" or
 * "action_make_video_call"), shows whom the call is with and closes on "End call".
 */
class RtpSessionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        val with = intent.getStringExtra("with").orEmpty()
        val dark = ThemeHelper.isDarkMode(this)
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                Surface(Modifier.fillMaxSize()) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        Text(with)
                        Text(stringResource(R.string.call_placeholder))
                        Button(onClick = ::finish) { Text(stringResource(R.string.end_call)) }
                    }
                }
            }
        }
    }
}
