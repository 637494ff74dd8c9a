/*
 * One callable object holds many composable bodies, and the integer fixed at construction picks
 * which one runs each time invoke is called. Branches 0, 18, 19 and 20 resolve an option's label
 * and return it as a String, while every other branch emits UI or nothing and returns Unit. The UI
 * branches are button labels for a RowScope, slider thumb and track drawings for a SliderState,
 * and card or header content for a ColumnScope. The caller must pass an argument of the type the
 * selected branch casts to, or the cast throws. No state is kept besides classId.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.profile.marketing.MarketingStatusCard
import eu.pelnemex.conversations.ui.signup.HtmlText
import eu.pelnemex.conversations.ui.signup.SignUpDescriptionStyle
import eu.pelnemex.conversations.ui.signup.SignUpHeader1Style
import eu.pelnemex.conversations.ui.signup.SignUpHeaderImage
import eu.pelnemex.conversations.ui.theme.MoyaColors
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues

import nu.bi.moya.R

/** Composable content blocks of the profile screens, selected by [classId]. */
@OptIn(ExperimentalMaterial3Api::class)
class ProfileScreenLambda38(
    private val classId: Int
) : @Composable (Any?) -> Any? {

    /**
     * The result is a String for the label branches and Unit for all others. Any classId outside 0
     * to 28, negatives included, falls to the else branch.
     */
    @Composable
    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                // The compression value carries its own string resource id in labelResId. A null
                // or differently typed argument fails this cast and throws before any lookup.
                val compression = arg as ProfilePictureCompression
                return stringResource(compression.labelResId)
            }

            1 -> {
                // The RowScope receiver is cast but not read. The label goes straight into the
                // caller's row, and its red colour sets the block action apart from the neutral
                // labels in branches 2 and 3.
                val it = arg as RowScope
                Text(
                    text = stringResource(R.string.block),
                    color = MoyaColors.DestructiveRed
                )
                return Unit
            }

            2 -> {
                val it = arg as RowScope
                Text(
                    text = stringResource(R.string.report)
                )
                return Unit
            }

            3 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.add_contact))
                return Unit
            }

            4 -> {
                // Draws a 12dp round thumb. Clipping to CircleShape comes before the background,
                // so the rectangular fill is trimmed to a circle. The 1.5dp border then traces its
                // own circle on top. The SliderState is never read, so the thumb looks the same at
                // every value.
                val it = arg as SliderState
                Box(
                    modifier = Modifier.size(12.dp).clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surface, RectangleShape)
                        .border(1.5.dp, MaterialTheme.colorScheme.onSurfaceVariant, CircleShape)
                )
                return Unit
            }

            5 -> {
                val it = arg as SliderState
                // Draws a full-width track 2dp tall. The 1dp corner radius is half the height, so
                // both ends are fully rounded.
                Box(
                    modifier = Modifier.fillMaxWidth().height(2.dp).clip(RoundedCornerShape(1.dp))
                ) {
                    // The inner box fills the clipped track with the outline colour at 35% alpha.
                    // No active segment is drawn from the state, so the track is identical for any
                    // slider position.
                    Box(
                        modifier = Modifier.fillMaxSize()
                            .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.35f), RectangleShape)
                    )
                }
                return Unit
            }

            6 -> {
                // Only the cast runs here. It still enforces that the caller passes a
                // Conversation, but nothing is composed.
                val it = arg as Conversation
                return Unit
            }

            7 -> {
                val it = arg as RowScope
                Text(
                    stringResource(R.string.choose_participants)
                )
                return Unit
            }

            8 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.cancel))
                return Unit
            }

            9 -> {
                val it = arg as Conversation
                return Unit
            }

            10 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.cancel))
                return Unit
            }

            // Like branch 9, this only checks the argument's type and composes no content into the
            // row.
            11 -> {
                val it = arg as RowScope
                return Unit
            }

            12 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.enable))
                return Unit
            }

            13 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.cancel))
                return Unit
            }

            14 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.update))
                return Unit
            }

            15 -> {
                val it = arg as ColumnScope
                // The column spans the available width with 18dp of inner padding on every side.
                val columnModifier = Modifier.fillMaxWidth().padding(18.dp)
                Column(
                    modifier = columnModifier
                ) {
                    // The bold title and the body beneath it share Green900. The body's alpha of
                    // 0.82 lowers its contrast below the title's, and the 6dp spacer separates the
                    // two.
                    Text(
                        stringResource(R.string.profile_moya_mail_note_title),
                        fontWeight = FontWeight.Bold,
                        color = MoyaColors.Green900,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(
                        modifier = Modifier.height(6.dp)
                    )
                    Text(
                        stringResource(R.string.profile_moya_mail_note_body),
                        color = MoyaColors.Green900.copy(alpha = 0.82f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                return Unit
            }

            16 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.cancel))
                return Unit
            }

            17 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.profile_update))
                return Unit
            }

            18 -> {
                val compression = arg as ProfileVideoCompression
                // The when is used as an expression with no else, so it must cover every
                // ProfileVideoCompression value. Adding a value means adding a branch here before
                // the code compiles.
                val resId = when (compression) {
                    ProfileVideoCompression.Video360p -> R.string.video_360p
                    ProfileVideoCompression.Video720p -> R.string.video_720p
                    ProfileVideoCompression.VideoOriginal -> R.string.profile_video_original
                }
                return stringResource(resId)
            }

            19 -> {
                val themeMode = arg as ProfileThemeMode
                // Mapped like branch 18. System gets the label about following device settings
                // rather than a plain theme name.
                val resId = when (themeMode) {
                    ProfileThemeMode.Light -> R.string.light
                    ProfileThemeMode.Dark -> R.string.dark
                    ProfileThemeMode.System -> R.string.profile_theme_use_device_settings
                }
                return stringResource(resId)
            }

            20 -> {
                // Works like branch 0, taking the label id from the enum value instead of a when.
                val fontSize = arg as ProfileFontSize
                return stringResource(fontSize.labelResId)
            }

            21 -> {
                // Branches 21 to 25 all colour their text with the chrome accent tint read from
                // MoyaThemeValues. Their labels follow the current chrome colours rather than the
                // material scheme.
                val it = arg as RowScope
                Text(
                    text = stringResource(R.string.start_backup),
                    color = MoyaThemeValues.chromeColors.accentTint
                )
                return Unit
            }

            22 -> {
                val it = arg as RowScope
                Text(
                    text = stringResource(R.string.cancel),
                    color = MoyaThemeValues.chromeColors.accentTint
                )
                return Unit
            }

            23 -> {
                val it = arg as RowScope
                Text(
                    text = stringResource(R.string.restore),
                    color = MoyaThemeValues.chromeColors.accentTint
                )
                return Unit
            }

            24 -> {
                val it = arg as RowScope
                Text(
                    text = stringResource(R.string.cancel),
                    color = MoyaThemeValues.chromeColors.accentTint
                )
                return Unit
            }

            25 -> {
                val it = arg as RowScope
                Text(
                    text = stringResource(R.string.choose_file),
                    color = MoyaThemeValues.chromeColors.accentTint
                )
                return Unit
            }

            26 -> {
                val it = arg as ColumnScope
                // The ColumnScope is unused. The card receives resolved title and body strings
                // describing the unavailable state.
                MarketingStatusCard(
                    title = stringResource(R.string.profile_marketing_unavailable_title),
                    body = stringResource(R.string.profile_marketing_unavailable_body)
                )
                return Unit
            }

            27 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.ok))
                return Unit
            }

            28 -> {
                val it = arg as RowScope
                Text(stringResource(R.string.cancel))
                return Unit
            }

            else -> {
                // Handles every id not matched above and builds the contact sign-up introduction:
                // an illustration, a 25dp gap, a heading, a 10dp gap and an HTML-formatted body.
                val it = arg as ColumnScope
                SignUpHeaderImage(R.drawable.sharing_illustration, null)
                Spacer(
                    modifier = Modifier.height(25.dp)
                )
                Text(
                    text = stringResource(R.string.signup_contact_heading),
                    style = SignUpHeader1Style,
                    color = MoyaThemeValues.chromeColors.signUpHeader1,
                    modifier = with(it) { Modifier.fillMaxWidth().align(Alignment.Start) },
                    textAlign = TextAlign.Start
                )
                Spacer(
                    modifier = Modifier.height(10.dp)
                )
                // HtmlText is given the resource id itself rather than a resolved string, and
                // colours the body with the scheme's onBackground.
                HtmlText(
                    R.string.signup_contact_body,
                    style = SignUpDescriptionStyle,
                    color = MaterialTheme.colorScheme.onBackground
                )
                return Unit
            }
        }
    }
}
