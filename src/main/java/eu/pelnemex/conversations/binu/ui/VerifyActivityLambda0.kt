/*
 * Builds the Compose content of two sign-up screens, with one overload per screen class: the
 * profile-details screen (title, tappable avatar, name field) and the sharing screen (heading and
 * permissions text). Each lambda wraps its content in MoyaTheme, using the dark-mode flag as
 * passed and the small font size, inside SignUpScaffold. The screen object a supplies the fields
 * the content reads and writes, and the actions. Those actions are built as
 * SignUpProfileDetailsLambda3 or SharingIsCaringActivityLambda3 with a selector number, so 0 and 1
 * on the same object are different actions. The returned lambda must be invoked inside a
 * composition, because every call in it is composable.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.signup.SignUpScaffold
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import nu.bi.moya.R

/**
 * Content of the sign-up screens without a composable of their own; classId 4: SignUpProfileDetails, 3: SharingIsCaringActivity.
 * A function giving the composable lambda, as the Compose compiler takes no class for one.
 */
fun VerifyActivityLambda0(darkMode: Boolean, a: SignUpProfileDetails, classId: Int): @Composable () -> Unit = {
        MoyaTheme(darkMode, ProfileFontSize.Small) {
            // The scaffold gets a fixed 4 rather than classId, null as its second argument (where
            // the sharing screen passes an action), and selector 1 of the screen's actions.
            SignUpScaffold(4, null, SignUpProfileDetailsLambda3(a, 1)) {
                Text(stringResource(R.string.your_profile), color = MaterialTheme.colorScheme.onBackground)
                Spacer(Modifier.height(24.dp))
                // One modifier serves both the photo and the placeholder icon below, so the avatar
                // keeps the same 96dp circle and the same tap action (selector 0) whether or not a
                // photo is set.
                val avatar = Modifier.size(96.dp).clip(CircleShape).clickable(onClick = SignUpProfileDetailsLambda3(a, 0))
                // With no avatarUri yet, the AccountCircle icon stands in; both branches use the
                // profile_photo string as content description.
                if (a.avatarUri != null) AsyncImage(a.avatarUri, stringResource(R.string.profile_photo), avatar)
                else Icon(Icons.Filled.AccountCircle, stringResource(R.string.profile_photo), avatar)
                Spacer(Modifier.height(24.dp))
                // Each edit stores the new text and clears displayNameError, so an error flagged
                // earlier disappears as soon as the user types.
                OutlinedTextField(
                    a.displayName,
                    { a.displayName = it; a.displayNameError = false },
                    Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.your_name)) },
                    isError = a.displayNameError,
                    singleLine = true,
                )
            }
        }
}

/** classId 3: SharingIsCaringActivity, asking for the contacts and notifications (or storage) permissions. */
fun VerifyActivityLambda0(darkMode: Boolean, a: SharingIsCaringActivity, classId: Int): @Composable () -> Unit = {
        MoyaTheme(darkMode, ProfileFontSize.Small) {
            // Passes classId through, where the profile screen passes a fixed 4; selector 0 and
            // selector 1 give the two scaffold actions. The step indicator is hidden for this
            // screen.
            SignUpScaffold(classId, SharingIsCaringActivityLambda3(a, 0), SharingIsCaringActivityLambda3(a, 1), showStepIndicator = false) {
                Text(stringResource(R.string.sharing_is_caring), color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(24.dp))
                Text(stringResource(R.string.sharing_is_caring_permissions), color = MaterialTheme.colorScheme.onBackground)
            }
        }
}
