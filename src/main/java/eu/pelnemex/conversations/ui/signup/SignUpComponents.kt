/*
 * Builds the common frame for sign-up screens: a scrollable content column above a bottom bar,
 * with an optional dimming overlay while loading. SignUpScaffold chooses between two bars. One is
 * a centered bar with an optional footer above a single button. The other has step dots, an
 * optional back button and a continue button. Both bars draw the same pill-shaped continue button,
 * whose colour comes from a theme attribute looked up through resolveThemeColor. The text styles
 * and sizes at the top are declared for reuse, and only BUTTON_HEADER_SPACING and ButtonTextSize
 * are read here.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.ui.theme.MoyaColors
import eu.pelnemex.conversations.ui.theme.resolveThemeColor
import nu.bi.moya.R

/**
 * None of these four text styles is read in this file; they only fix font sizes.
 */
internal val SignUpHeader1Style = TextStyle(fontSize = 20.sp)
internal val SignUpHeader2Style = TextStyle(fontSize = 16.sp)
internal val SignUpDescriptionStyle = TextStyle(fontSize = 15.sp)
internal val SignUpFinePrintStyle = TextStyle(fontSize = 12.sp)

/**
 * Vertical gap placed between the optional footer and the button in CenteredBottomBar.
 */
internal val BUTTON_HEADER_SPACING = 12.dp
/**
 * Label size applied by SignUpContinueButton to every continue button.
 */
internal val ButtonTextSize = 12.sp

/**
 * Lays out the content above whichever bottom bar useCenteredBottomBar selects. The centered bar
 * reads only onContinue, continueLabelRes, isPrimaryEnabled and footerContent. It ignores onBack,
 * customContinueLabel, currentStep and showStepIndicator. The step bar reads those four and
 * ignores footerContent.
 */
@Composable
internal fun SignUpScaffold(
    currentStep: Int,
    onBack: (() -> Unit)?,
    onContinue: () -> Unit,
    continueLabelRes: Int = R.string.continue_datafree,
    customContinueLabel: String? = null,
    isPrimaryEnabled: Boolean = true,
    isLoading: Boolean = false,
    showStepIndicator: Boolean = true,
    useCenteredBottomBar: Boolean = false,
    footerContent: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The navigation bar insets are unioned with the IME insets, so each side gets the larger of
    // the two and the bottom bar stays above the keyboard when it is open.
    Box(
        modifier =
            Modifier.fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .windowInsetsPadding(WindowInsets.statusBars)
                .windowInsetsPadding(
                    WindowInsets.navigationBars.union(WindowInsets.ime),
                ),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this column all height left after the bottom bar, which keeps the
            // bar pinned at the bottom. The scroll modifier comes before the padding, so the 28dp
            // and 44dp padding scroll along with the content.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 28.dp).padding(top = 44.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                content()
                // Push all content to the top.
                Spacer(Modifier.weight(1f))
            }

            // Only one of the two bars is ever shown, so the parameters of the other one have no
            // effect.
            if (useCenteredBottomBar) {
                CenteredBottomBar(
                    onClick = onContinue,
                    textRes = continueLabelRes,
                    enabled = isPrimaryEnabled,
                    content = footerContent,
                )
            } else {
                SignUpBottomBar(
                    currentStep = currentStep,
                    onBack = onBack,
                    onContinue = onContinue,
                    continueLabelRes = continueLabelRes,
                    customContinueLabel = customContinueLabel,
                    isPrimaryEnabled = isPrimaryEnabled,
                    showStepIndicator = showStepIndicator,
                )
            }
        }

        // Drawn after the Column inside the same Box, so the overlay stacks on top of both the
        // content and the bottom bar.
        if (isLoading) {
            LoadingOverlay()
        }
    }
}

/**
 * Always takes its label from textRes and shows it without uppercasing, unlike the step bar.
 */
@Composable
fun CenteredBottomBar(
    onClick: () -> Unit,
    textRes: Int,
    enabled: Boolean,
    content: (@Composable () -> Unit)?,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The spacer is added only with a footer, so a bare button gets no extra gap above it.
        if (content != null) {
            content()
            Spacer(Modifier.height(BUTTON_HEADER_SPACING))
        }
        SignUpContinueButton(
            text = stringResource(textRes),
            enabled = enabled,
            uppercase = false,
            onClick = onClick,
        )
    }
}

/**
 * Lays out optional step dots above a row holding the back control and the continue button.
 */
@Composable
fun SignUpBottomBar(
    currentStep: Int,
    onBack: (() -> Unit)?,
    onContinue: () -> Unit,
    continueLabelRes: Int,
    customContinueLabel: String?,
    isPrimaryEnabled: Boolean,
    showStepIndicator: Boolean,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 40.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (showStepIndicator) {
            StepBreadcrumbs(
                currentStep = currentStep,
                modifier = Modifier.padding(bottom = 20.dp),
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With SpaceBetween a lone child would sit at the start, so the 1dp spacer keeps the
            // continue button at the right end when there is no back action.
            if (onBack != null) {
                SignUpBackButton(onClick = onBack)
            } else {
                Spacer(Modifier.size(1.dp))
            }

            // customContinueLabel, when non-null, wins over the string resource.
            SignUpContinueButton(
                text = customContinueLabel ?: stringResource(continueLabelRes),
                enabled = isPrimaryEnabled,
                onClick = onContinue,
            )
        }
    }
}

@Composable
internal fun SignUpContinueButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    uppercase: Boolean = true,
    onClick: () -> Unit,
) {
    // The colour is resolved from the floating-button theme attribute, with the Material primary
    // colour passed as the third argument.
    val primaryColor =
        resolveThemeColor(
            LocalContext.current,
            R.attr.conversation_floating_button_color,
            MaterialTheme.colorScheme.primary,
        )
    val surface = MaterialTheme.colorScheme.surface
    // A 40dp height with a 20dp corner radius gives fully rounded ends; the width never drops
    // below 160dp.
    Button(
        onClick = onClick,
        modifier = Modifier.height(40.dp).widthIn(min = 160.dp),
        enabled = enabled,
        shape = RoundedCornerShape(20.dp),
        contentPadding = ButtonDefaults.ContentPadding,
        colors =
            ButtonDefaults.buttonColors(
                containerColor = primaryColor,
                contentColor = surface,
                disabledContainerColor = primaryColor.copy(alpha = 0.7f),
                disabledContentColor = surface.copy(alpha = 0.7f),
            ),
    ) {
        // uppercase defaults to true, so step-bar labels are upper-cased; Kotlin's uppercase()
        // does this independent of the device locale.
        Text(
            text = if (uppercase) text.uppercase() else text,
            color = surface,
            fontSize = ButtonTextSize,
        )
    }
}

@Composable
fun SignUpBackButton(onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
    ) {
        // The icon has a visible-free label only through its content description, which comes from
        // R.string.cancel.
        Icon(
            imageVector = Icons.Outlined.Edit,
            contentDescription = stringResource(R.string.cancel),
        )
    }
}

@Composable
fun StepBreadcrumbs(currentStep: Int, modifier: Modifier) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Always draws five dots, numbered 1 to 5. For example, currentStep 3 highlights the third
        // dot, and any value outside 1..5 leaves all five inactive.
        repeat(5) { index ->
            val step = index + 1
            val isActive = step == currentStep
            val color =
                if (isActive) MoyaColors.SignUpBreadcrumbActive else MoyaColors.SignUpBreadcrumbInactive
            // Padding is applied before size, so each dot is a 13dp circle inside a 25dp-wide
            // slot.
            Box(
                modifier = Modifier.padding(horizontal = 6.dp).size(13.dp).clip(CircleShape).background(color),
            )
        }
    }
}

@Composable
fun LoadingOverlay() {
    // Fills its parent with black at 30% alpha and centres a spinner in the Material primary
    // colour.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}

@Composable
internal fun SignUpHeaderImage(
    imageRes: Int,
    modifier: Modifier = Modifier,
) {
    // The image is scaled with Fit into a fixed 210 by 129dp box, keeping its aspect ratio. The
    // 16dp vertical padding makes the total height 161dp, and the null description marks the image
    // as decorative.
    Image(
        painter = painterResource(imageRes),
        contentDescription = null,
        modifier = Modifier.padding(vertical = 16.dp).size(210.dp, 129.dp),
        contentScale = ContentScale.Fit,
    )
}
