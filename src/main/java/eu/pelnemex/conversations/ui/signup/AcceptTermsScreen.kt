/*
 * Builds the first sign-up step, where the user accepts the terms and says whether they are 18 or
 * older, and collects a date of birth when they are not. AcceptTermsScreen owns the saveable
 * state: the chosen AgeSelection, the two dialog flags and the last picked year, month and day. It
 * passes these to DobPickerDialog, which keeps its own saveable state that three NumberPicker
 * views in DobPickerContent edit. Choosing 18 or older and continuing calls onContinue directly.
 * Choosing under 18 opens the dialog, whose confirm works out an age in whole years and asks
 * onDateConfirmed whether to accept it.
 */
package eu.pelnemex.conversations.ui.signup

import android.text.style.URLSpan
import android.widget.NumberPicker
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import eu.pelnemex.conversations.ui.theme.MoyaColors
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues
import java.util.Calendar
import nu.bi.moya.R

/**
 * The caller gets onContinue only on the 18-or-older path. On the under-18 path the only outward
 * call is onDateConfirmed, and a true result closes the dialog.
 */
@Composable
fun AcceptTermsScreen(
    onContinue: (AgeSelection) -> Unit,
    onDateConfirmed: (ageYears: Int) -> Boolean,
) {
    // Null until a row is picked; rememberSaveable keeps this choice, the dialog flags and the
    // date across configuration changes.
    var selection by rememberSaveable { mutableStateOf<AgeSelection?>(null) }
    var showPicker by rememberSaveable { mutableStateOf(false) }
    var showError by rememberSaveable { mutableStateOf(false) }

    val cal = remember { Calendar.getInstance() }
    // AcceptTermsScreenLambda6 sets the initial values from the remembered Calendar with indexes
    // 0, 1 and 2. The month must stay zero-based, because the month picker spans 0 to 11 and the
    // dialog passes it straight to Calendar.set.
    var year by rememberSaveable(init = AcceptTermsScreenLambda6(cal, 0))
    var month by rememberSaveable(init = AcceptTermsScreenLambda6(cal, 1))
    var day by rememberSaveable(init = AcceptTermsScreenLambda6(cal, 2))

    // The primary button stays disabled until a row is selected, so the null branch below only
    // completes the when.
    SignUpScaffold(
        currentStep = 1,
        onBack = null,
        continueLabelRes = R.string.agree_and_continue,
        isPrimaryEnabled = selection != null,
        useCenteredBottomBar = true,
        onContinue = {
            when (selection) {
                AgeSelection.AGE_18_OR_OLDER -> onContinue(AgeSelection.AGE_18_OR_OLDER)
                // Under 18 does not continue yet; it opens the date-of-birth dialog instead.
                AgeSelection.UNDER_18 -> showPicker = true
                null -> {}
            }
        },
        footerContent = if (selection == AgeSelection.UNDER_18) {
            { GuardianConsentNote() }
        } else null,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
        ) {
            // The terms come from an HTML resource so that their links stay clickable.
            HtmlText(
                R.string.terms_and_conditions,
                modifier = Modifier.fillMaxWidth(),
                style = SignUpDescriptionStyle,
                color = MaterialTheme.colorScheme.onBackground,
            )
            Spacer(Modifier.height(12.dp))

            // Tapping a row only records the selection; nothing is reported until continue is
            // pressed.
            AgeOptionRow(
                labelRes = R.string.age_18_and_older_option,
                onClick = {
                    selection = AgeSelection.AGE_18_OR_OLDER
                },
                selected = selection == AgeSelection.AGE_18_OR_OLDER,
            )
            Spacer(Modifier.height(4.dp))
            AgeOptionRow(
                labelRes = R.string.age_under_18_option,
                onClick = {
                    selection = AgeSelection.UNDER_18
                },
                selected = selection == AgeSelection.UNDER_18,
            )
        }
    }

    // The dialog stays up while either flag is set, so a rejected date keeps it open with the
    // error showing.
    if (showPicker || showError) {
        DobPickerDialog(
            year = year,
            month = month,
            day = day,
            showError = showError,
            onConfirm = { y, m, d, ageYears, isValidDate ->
                year = y; month = m; day = d
                if (isValidDate && onDateConfirmed(ageYears)) {
                    // The picked date has already been stored at this point. The dialog closes
                    // only when the date is not in the future and onDateConfirmed accepts the age.
                    showError = false
                    showPicker = false
                } else {
                    // A future date and a refusal from onDateConfirmed both lead here and show the
                    // error text.
                    showError = true
                }
            },
            onDismiss = {
                showPicker = false
                showError = false
            },
        )
    }
}

/**
 * The whole row is the click target with radio semantics, so the RadioButton inside has no onClick
 * of its own and only mirrors selected.
 */
@Composable
fun AgeOptionRow(
    selected: Boolean,
    onClick: () -> Unit,
    labelRes: Int,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(
                selected = selected,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(
            selected = selected,
            onClick = null,
            colors = RadioButtonDefaults.colors(
                selectedColor = MoyaThemeValues.chromeColors.selectionControlSelected,
                unselectedColor = MoyaThemeValues.chromeColors.selectionControlUnselected,
            ),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(labelRes),
            style = SignUpDescriptionStyle,
            color = MaterialTheme.colorScheme.onBackground,
        )
    }
}

/**
 * Keeps the date in its own saveable state holders, created from the year, month and day it
 * receives. Scrolling the pickers changes only these until OK hands y, m and d back through
 * onConfirm; cancel or dismiss leaves the caller's date unchanged.
 */
@Composable
fun DobPickerDialog(
    year: Int,
    month: Int,
    day: Int,
    showError: Boolean,
    onConfirm: (year: Int, month: Int, day: Int, ageYears: Int, isValidDate: Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Read once, only to set the range of the year picker.
    val current = remember { Calendar.getInstance() }
    val yState = rememberSaveable(init = AcceptTermsScreenLambda15(year, 0))
    val mState = rememberSaveable(init = AcceptTermsScreenLambda15(month, 1))
    val dState = rememberSaveable(init = AcceptTermsScreenLambda15(day, 2))
    val y by yState
    val m by mState
    val d by dState

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                val now = Calendar.getInstance()
                val birthDate = Calendar.getInstance().apply {
                    // clear() zeroes the time fields, so birthDate is midnight of the chosen day
                    // and a birth date of today still counts as not after now.
                    clear()
                    set(y, m, d)
                }
                var ageYears = now.get(Calendar.YEAR) - y
                // Not yet had this year's birthday
                if (now.get(Calendar.MONTH) < m ||
                    (now.get(Calendar.MONTH) == m && now.get(Calendar.DAY_OF_MONTH) < d)
                ) {
                    // Example: now is month 5 day 10, y is eighteen years back, m is 5 and d is
                    // 20. The year difference is 18, but the birthday is still ahead, so ageYears
                    // becomes 17. Both sides compare zero-based months.
                    ageYears--
                }
                onConfirm(y, m, d, ageYears, !birthDate.after(now))
            }) {
                Text(text = "OK")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(android.R.string.cancel))
            }
        },
        title = { Text(text = "Your date of birth", color = MaterialTheme.colorScheme.onBackground) },
        text = {
            DobPickerContent(
                year = y,
                month = m,
                day = d,
                currentYear = current.get(Calendar.YEAR),
                errorText = if (showError) "At least 18 years required with wrong birthdate." else null,
                onChange = AcceptTermsScreenLambda24(yState, mState, dState),
            )
        },
    )
}

/**
 * Shows day, month and year pickers from left to right. Each change goes out through onChange with
 * all three values, and the new values come back as parameters on the next composition.
 */
@Composable
fun DobPickerContent(
    year: Int,
    month: Int,
    day: Int,
    currentYear: Int,
    errorText: String?,
    onChange: (year: Int, month: Int, day: Int) -> Unit,
) {
    // Remembered so the month picker's displayedValues keeps a single array; its 12 entries match
    // the picker range 0 to 11.
    val monthLabels = remember {
        arrayOf(
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec",
        )
    }

    // The NumberPicker listeners are built once in the factory blocks. They read these State
    // holders so they see the latest date and callback rather than the values captured at
    // creation.
    val yearRes = rememberUpdatedState(year)
    val monthRes = rememberUpdatedState(month)
    val dayRes = rememberUpdatedState(day)
    val onDobChange = rememberUpdatedState(onChange)

    Column(
        modifier = Modifier.wrapContentSize(Alignment.Center),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AndroidView(
                factory = { ctx ->
                    NumberPicker(ctx).apply {
                        minValue = 1
                        // The listener gets field index 1 with the year and month states; the
                        // month and year pickers pass 0 and 2 with their other two fields.
                        setOnValueChangedListener(AcceptTermsScreenLambda32(1, onDobChange, yearRes, monthRes))
                    }
                },
                update = {
                    // Limit the day to the length of the selected month
                    val maxDay = Calendar.getInstance().apply {
                        // Because update reads State values, it runs again when they change.
                        // clear() and day 1 make getActualMaximum depend only on year and month,
                        // so month 1 gives 29 in a leap year and 28 otherwise.
                        clear()
                        set(yearRes.value, monthRes.value, 1)
                    }.getActualMaximum(Calendar.DAY_OF_MONTH)
                    it.maxValue = maxDay
                    if (dayRes.value > maxDay) {
                        // Example: day 31 with month switched to 3 gives maxDay 30, so 30 is sent
                        // back through onDobChange and the saved state matches what the picker
                        // shows.
                        onDobChange.value(yearRes.value, monthRes.value, maxDay)
                    }
                    it.value = minOf(dayRes.value, maxDay)
                },
            )
            Spacer(Modifier.width(8.dp))
            AndroidView(
                factory = { ctx ->
                    NumberPicker(ctx).apply {
                        // Zero-based to match the Calendar months that the dialog's age check
                        // compares.
                        minValue = 0
                        maxValue = 11
                        displayedValues = monthLabels
                        setOnValueChangedListener(AcceptTermsScreenLambda32(0, onDobChange, yearRes, dayRes))
                    }
                },
                update = {
                    it.value = monthRes.value
                },
            )
            Spacer(Modifier.width(8.dp))
            AndroidView(
                factory = { ctx ->
                    NumberPicker(ctx).apply {
                        // Allows birth years from 128 years back up to the current year;
                        // currentYear is read only when the view is created.
                        minValue = currentYear - 128
                        maxValue = currentYear
                        setOnValueChangedListener(AcceptTermsScreenLambda32(2, onDobChange, monthRes, dayRes))
                    }
                },
                update = {
                    it.value = yearRes.value
                },
            )
        }
        // The message appears below the pickers only when the dialog passes one, which happens
        // while showError is set.
        errorText?.let {
            Spacer(Modifier.height(8.dp))
            Text(
                text = it,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Used as the screen's footer only while the under-18 option is selected.
 */
@Composable
fun GuardianConsentNote() {
    Text(
        text = stringResource(R.string.parent_guardian_agrees),
        style = SignUpFinePrintStyle,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
    )
}

/** Render HTML string resource with hyperlinks. */
@Composable
fun HtmlText(
    @StringRes textRes: Int,
    modifier: Modifier = Modifier,
    style: TextStyle,
    color: Color,
) {
    val issueString = stringResource(id = textRes)
    // Compact mode parses the resource. URLSpan offsets in the result index the same characters as
    // its toString(), which is why they can be applied to base.
    val text = HtmlCompat.fromHtml(issueString, HtmlCompat.FROM_HTML_MODE_COMPACT)
    // Rebuilt only when the source string or the color changes.
    val annotated = remember(issueString, color) {
        val base = text.toString()
        buildAnnotatedString {
            append(base)
            // Only the plain text and the URLSpans carry over, so other HTML styling is dropped;
            // the given color covers the whole text.
            addStyle(SpanStyle(color = color), 0, base.length)
            text.getSpans(0, text.length, URLSpan::class.java).forEach {
                val start = text.getSpanStart(it)
                val end = text.getSpanEnd(it)
                // Each link gets an underlined LinkBlue style that overrides the base color over
                // its range; Text opens the url through Compose's default link handling when
                // tapped.
                addLink(
                    url = LinkAnnotation.Url(
                        url = it.url,
                        styles = TextLinkStyles(
                            SpanStyle(
                                color = MoyaColors.LinkBlue,
                                textDecoration = TextDecoration.Underline,
                            ),
                        ),
                    ),
                    start = start,
                    end = end,
                )
            }
        }
    }
    Text(
        text = annotated,
        modifier = modifier,
        style = style,
    )
}
