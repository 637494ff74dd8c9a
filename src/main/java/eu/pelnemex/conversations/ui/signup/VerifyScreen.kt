/*
 * Renders the sign-up step where the user enters a verification code. The screen shows a title and
 * guide text, a card with where the code was sent plus change and resend actions, and a row of six
 * single-digit fields. Each digit box reports edits to PinInput, which keeps the six digits in its
 * own state, moves focus between boxes and publishes the joined string through onPinChanged. The
 * parent passes that string back as pin, and PinInput remembers what it last published so its own
 * echo is ignored and only a different value rewrites the boxes. The code can be submitted with
 * the scaffold's primary button or with the Go action on the last box, and both reach
 * onVerifyClick.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import nu.bi.moya.R

/**
 * Sign-up screen where the user enters the six-digit verification code.
 *
 * @param phoneNumber The number or address the code was sent to
 * @param pin The currently entered code
 * @param isEnabled Whether the code input is enabled
 * @param isResendBlocked Whether the resend button is disabled
 * @param resendText Label for the resend button
 * @param errorLabel Error message to display
 * @param isButtonEnabled Whether the scaffold button is enabled
 * @param onPinChanged Callback with the full PIN string as digits change
 * @param onVerifyClick Callback when the code is submitted
 * @param onBackClick Callback when back arrow is clicked
 * @param onResendClick Callback when resend is clicked
 * @param onChangeNumberClick Callback when change is clicked
 */
@Composable
fun VerifyScreen(
    phoneNumber: String,
    pin: String,
    isEnabled: Boolean,
    isResendBlocked: Boolean,
    resendText: String,
    errorLabel: String,
    isButtonEnabled: Boolean,
    onPinChanged: (String) -> Unit,
    onVerifyClick: () -> Unit,
    onBackClick: () -> Unit,
    onResendClick: () -> Unit,
    onChangeNumberClick: () -> Unit
) {
    // The literal 3 goes in as the scaffold's first argument, followed by the back and verify
    // callbacks by position. isLoading is the negation of isEnabled, so the loading state and the
    // disabled PIN input always coincide.
    SignUpScaffold(
        3,
        onBackClick,
        onVerifyClick,
        isPrimaryEnabled = isButtonEnabled,
        isLoading = !isEnabled
    ) {
            Text(
                text = stringResource(R.string.verify_code_title),
                style = SignUpHeader1Style,
                color = MaterialTheme.colorScheme.onBackground
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The code label is resolved on its own and substituted into the guide string as a
            // format argument.
            val label = stringResource(R.string.verify_code_text)
            Text(
                text = stringResource(R.string.verify_new_guide_v2, label),
                style = SignUpNormalTextStyle,
                color = MaterialTheme.colorScheme.onBackground
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Resend row
            PhoneNumberCard(
                phoneNumber = phoneNumber,
                resendText = resendText,
                isResendBlocked = isResendBlocked,
                onResendClick = onResendClick,
                onChangeClick = onChangeNumberClick
            )

            Spacer(modifier = Modifier.height(24.dp))

            // PIN Input
            PinInput(
                pin = pin,
                enabled = isEnabled,
                onPinChanged = onPinChanged,
                onDone = onVerifyClick
            )
    }
}

/**
 * Shows where the code was sent, with two text buttons below it. Change is always clickable, while
 * resend is disabled whenever isResendBlocked is true and takes its label entirely from the
 * caller.
 */
@Composable
fun PhoneNumberCard(
    phoneNumber: String,
    resendText: String,
    isResendBlocked: Boolean,
    onResendClick: () -> Unit,
    onChangeClick: () -> Unit
) {
    // Modifier order matters here. The first padding keeps the tinted rounded background 24dp in
    // from each side, and the 12dp padding applied after the background spaces the content inside
    // it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant,
                shape = RoundedCornerShape(size = 8.dp)
            )
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = phoneNumber,
            color = MaterialTheme.colorScheme.onBackground,
            style = SignUpHeader1Style
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Change button (always enabled)
            TextButton(
                onClick = onChangeClick
            ) {
                Text(
                    text = stringResource(R.string.change),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    style = SignUpButtonTextStyle,
                )
            }

            // Resend button (disabled while resending is blocked)
            TextButton(
                onClick = onResendClick,
                enabled = !isResendBlocked
            ) {
                Text(
                    text = resendText,
                    textAlign = TextAlign.End,
                    style = SignUpButtonTextStyle,
                )
            }
        }
    }
}

/**
 * Holds one digit of the code as its own text field. It keeps at most one digit locally and hands
 * multi-digit input up through onValueChange. It reports a typed digit through onValueChange, a
 * deletion through onClear, backspace in an already empty box through onBackspaceOnEmpty and
 * gaining focus through onFocused. Its highlight follows the isFocused flag from the caller rather
 * than its own focus state. Only the last box offers Go, which calls onDone; the others show Next
 * with an empty handler, so moving ahead depends on the focus requests made by the caller.
 */
@Composable
fun PinDigitBox(
    value: String,
    enabled: Boolean,
    isFocused: Boolean,
    focusRequester: FocusRequester,
    isLast: Boolean,
    onValueChange: (String) -> Unit,
    onClear: () -> Unit,
    onBackspaceOnEmpty: () -> Unit,
    onDone: () -> Unit,
    onFocused: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    val textColor = colorScheme.onBackground

    val lineColor =
        if (isFocused) textColor else colorScheme.onSurfaceVariant

    // Captured from the value at this composition and read both by the onClear check and by the
    // key handler.
    val isEmpty = value.isEmpty()

    // Keyed on value, so whenever the parent changes this box's digit, the field state is rebuilt
    // with the cursor placed after the text.
    var tfv by remember(value) {
        mutableStateOf(
            TextFieldValue(
                text = value,
                selection = TextRange(value.length)
            )
        )
    }

    // Each edit is filtered to digits and then handled as one of three cases: nothing left,
    // several new digits at once, or a single digit. In the single-digit case the last digit wins,
    // so typing 7 into a box holding 3 gives "37" and the box keeps "7".
    BasicTextField(
        value = tfv,
        onValueChange = { newTfv ->
            val cleaned = newTfv.text.filter { it.isDigit() }

            if (cleaned.isEmpty()) {
                // With no digits left, for example after deleting the digit or typing only
                // letters, the field is emptied locally.
                tfv = TextFieldValue(
                    text = "",
                    selection = TextRange(0)
                )
                // onClear fires only if the box held a digit before, so a letter typed into an
                // empty box changes nothing upstream.
                if (!isEmpty) {
                    onClear()
                }
                return@BasicTextField
            }

            // Several new digits at once: a pasted or autofilled code
            if (cleaned.length - value.length > 1) {
                // The box's current digit is stripped from the front so only new digits go up:
                // value "4" with the field now reading "4123" sends "123". The local text is not
                // set here; the parent writes the first of them into this box, and the changed
                // value rebuilds the field state.
                onValueChange(cleaned.removePrefix(value))
                return@BasicTextField
            }

            val limited = cleaned.takeLast(1)

            tfv = TextFieldValue(
                text = limited,
                selection = TextRange(limited.length)
            )
            onValueChange(limited)
        },
        modifier = Modifier
            .width(38.dp)
            .focusRequester(focusRequester)
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    // Only gaining focus is reported; losing focus reports nothing.
                    onFocused()
                }
            }
            // Backspace in an empty box is consumed and moves to the previous box. In a filled box
            // it falls through, so the field deletes the digit and reports it through
            // onValueChange as empty, which leads to onClear.
            .onPreviewKeyEvent(VerifyScreenPinDigitBoxClosure2x1(onBackspaceOnEmpty, isEmpty)),
        enabled = enabled,
        textStyle = TextStyle(
            color = textColor,
            fontSize = 40.sp,
            textAlign = TextAlign.Center,
        ),
        cursorBrush = SolidColor(textColor),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = if (isLast) ImeAction.Go else ImeAction.Next
        ),
        keyboardActions = KeyboardActions(
            onGo = { onDone() },
            onNext = {}
        ),
        singleLine = true,
        decorationBox = { innerTextField ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The digit sits above a 10dp gap and a centred 22dp underline.
                innerTextField()
                Spacer(modifier = Modifier.height(10.dp))
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The canvas is 2dp tall when focused and 1dp otherwise. The line runs through
                    // its vertical middle with a stroke as wide as the canvas is tall, so it fills
                    // the canvas exactly.
                    Canvas(
                        modifier = Modifier
                            .width(22.dp)
                            .height(if (isFocused) 2.dp else 1.dp)
                    ) {
                        val y = size.height / 2
                        drawLine(
                            color = lineColor,
                            start = Offset(0f, y),
                            end = Offset(size.width, y),
                            strokeWidth = size.height
                        )
                    }
                }
            }
        }
    )
}

/** Publishes the boxes' digits as one PIN (also used by the PIN input's holders). */
fun publishPin(
    pinDigits: Array<MutableState<String>>,
    invoke: (String) -> Unit,
    pinString: MutableState<String>
) {
    // Empty boxes contribute nothing to the join, so digits "1", "", "3" publish as "13".
    val pin = pinDigits.joinToString("") { it.value }
    // pinString is written before the callback, so when the parent passes the same string back as
    // pin, the sync effect in PinInput finds the two equal and leaves the boxes and focus alone.
    pinString.value = pin
    invoke(pin)
}

/**
 * Coordinates six PinDigitBox fields. It keeps a state per digit, a focus requester per box, the
 * index of the box that last gained focus and the last published string. Box callbacks write
 * digits, move focus and publish; a pin from the parent enters only through the sync effect.
 */
@Composable
fun PinInput(
    pin: String,
    enabled: Boolean,
    onPinChanged: (String) -> Unit,
    onDone: () -> Unit
) {
    // Created once and kept across recompositions; each state holds "" or one character.
    val pinDigits = remember { Array(6) { mutableStateOf("") } }
    val focusRequesters = remember { List(6) { FocusRequester() } }
    // -1 means no box has gained focus yet, so no underline starts out highlighted.
    val focusedIndex = remember { mutableIntStateOf(-1) }
    // Collapse all digits into pin output for display/callback
    val pinString = remember { mutableStateOf("") }

    // Sync the boxes when the PIN is changed from outside
    LaunchedEffect(pin) {
        // Only a pin that differs from the last published string rewrites the boxes. Positions
        // beyond its length become empty, and characters past the sixth are ignored.
        if (pin != pinString.value) {
            pinDigits.forEachIndexed { i, digit ->
                digit.value = pin.getOrNull(i)?.toString() ?: ""
            }
            // Focus moves to the box after the last character, capped at the last box: "123"
            // focuses index 3, "" focuses 0 and "123456" focuses 5.
            focusRequesters[pin.length.coerceAtMost(5)].requestFocus()
            // Recording the value stops the same pin from triggering this sync again.
            pinString.value = pin
        }
    }

    // Runs once on entry and focuses the first empty box, or box 5 when all six are filled.
    LaunchedEffect(Unit) {
        val firstEmpty = pinDigits.indexOfFirst { it.value.isEmpty() }
        focusRequesters[if (firstEmpty == -1) 5 else firstEmpty].requestFocus()
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(
            space = 6.dp,
            alignment = Alignment.CenterHorizontally
        ),
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // Each box reads its digit and the focus flag from state, so writes made in the callbacks
        // recompose the affected boxes.
        repeat(6) { index ->
            val value = pinDigits[index].value
            val isFocused = focusedIndex.intValue == index
            val focusRequester = focusRequesters[index]

            PinDigitBox(
                value = value,
                enabled = enabled,
                isFocused = isFocused,
                focusRequester = focusRequester,
                isLast = index == 5,
                onValueChange = { newValue ->
                    if (newValue.length > 1) {
                        // Several digits, such as from a paste or autofill, are spread from this
                        // box onward, and any that would pass box 5 are dropped. At index 4, "987"
                        // puts 9 and 8 into boxes 4 and 5 and drops the 7.
                        newValue.forEachIndexed { i, c ->
                            if (index + i < 6) {
                                pinDigits[index + i].value = c.toString()
                            }
                        }
                        // Focus lands after the last written digit, capped at the last box: index
                        // 2 with "1234" gives minOf(6, 5) = 5.
                        val nextIndex = minOf(index + newValue.length, 5)
                        focusRequesters[nextIndex].requestFocus()
                    } else {
                        pinDigits[index].value = newValue
                        // Focus advances only after a non-empty digit and never past box 5, where
                        // the Go action takes over.
                        if (newValue.isNotEmpty() && index < 5) {
                            focusRequesters[index + 1].requestFocus()
                        }
                    }

                    publishPin(pinDigits, onPinChanged, pinString)
                },
                onClear = {
                    pinDigits[index].value = ""
                    publishPin(pinDigits, onPinChanged, pinString)
                },
                onBackspaceOnEmpty = {
                    if (index > 0) {
                        // Backspace in an empty box deletes the previous digit and focuses it, so
                        // repeated backspaces walk left one box at a time. In box 0 nothing
                        // happens and nothing is published.
                        pinDigits[index - 1].value = ""
                        focusRequesters[index - 1].requestFocus()
                        publishPin(pinDigits, onPinChanged, pinString)
                    }
                },
                onDone = onDone,
                onFocused = {
                    focusedIndex.intValue = index
                }
            )
        }
    }
}
