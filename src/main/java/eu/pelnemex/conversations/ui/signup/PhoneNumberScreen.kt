/*
 * Sign-up screen for the dialing code and the phone number. Both values are hoisted: the caller
 * owns the strings and gets changes through callbacks. Remembered TextFieldValue states keep each
 * field's text together with its cursor. The country can also come from ChooseCountryActivity,
 * whose region result is turned into a dialing code. The code in turn picks the name shown in the
 * dropdown. The system back key calls onCancel, while the scaffold's back action calls onBack.
 */
package eu.pelnemex.conversations.ui.signup

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.binu.ui.ChooseCountryActivity
import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import java.util.Locale
import nu.bi.moya.R

/**
 * Internal, so other sign-up screens such as EnableBackgroundScreen share these sizes.
 */
internal val SignUpNormalTextStyle = TextStyle(fontSize = 15.sp)
internal val SignUpButtonTextStyle = TextStyle(fontSize = 14.sp)

/** Sign-up step 2: the country (by its dialing code) and the number; the chosen country comes from ChooseCountryActivity. */
@Composable
fun PhoneNumberScreen(
    countryCode: String,
    phoneNumber: String,
    errorText: String,
    requestFocusOnNumber: Boolean,
    isEnabled: Boolean,
    onCountryCodeChange: (String) -> Unit,
    onPhoneNumberChange: (String) -> Unit,
    onNumberFieldFocused: () -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    val util = remember { PhoneNumberUtilWrapper.getInstance(context) }
    // Seeded from the first values only; later values of countryCode and phoneNumber reach these
    // states only through the effects below.
    val codeField = remember { mutableStateOf(TextFieldValue(countryCode)) }
    val numberField = remember { mutableStateOf(TextFieldValue(phoneNumber)) }
    val codeFocus = remember { FocusRequester() }
    val numberFocus = remember { FocusRequester() }
    // Each effect restarts when its key changes and receives the new value together with the field
    // state or focus requester it works on.
    LaunchedEffect(countryCode, block = PhoneNumberScreenPhoneNumberScreenClosure1x1(countryCode, codeField))
    LaunchedEffect(phoneNumber, block = PhoneNumberScreenPhoneNumberScreenClosure2x1(phoneNumber, numberField))
    LaunchedEffect(requestFocusOnNumber, block = PhoneNumberScreenPhoneNumberScreenClosure3x1(requestFocusOnNumber, numberFocus, onNumberFieldFocused))
    // A result without data or without a "country" extra changes nothing.
    val chooser = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringExtra("country")?.let { onCountryCodeChange(util.getCountryCodeForRegion(it).toString()) }
    }
    BackHandler(onBack = onCancel)
    // An empty or non-numeric code becomes 0 before the lookup, so "" gives 0; the region found
    // picks the dropdown text.
    val region = util.getRegionCodeForCountryCode(countryCode.toIntOrNull() ?: 0)
    // One flag both enables the primary action and, inverted, is passed as the loading state.
    SignUpScaffold(2, onBack, onNext, isPrimaryEnabled = isEnabled, isLoading = !isEnabled) {
        Text(stringResource(R.string.enter_your_phone_number), style = SignUpHeader1Style, color = MaterialTheme.colorScheme.onBackground)
        Spacer(Modifier.height(24.dp))
        // "ZZ" gets the choose-a-country prompt; any other region shows its name in the default
        // locale's language through Locale("", region).
        CountryDropdown(
            if (region == "ZZ") stringResource(R.string.choose_a_country) else Locale("", region).displayCountry,
            isEnabled,
        ) { chooser.launch(Intent(context, ChooseCountryActivity::class.java)) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = codeField.value,
                onValueChange = { PhoneNumberScreenLambda2(countryCode, onCountryCodeChange, codeField, 0).invoke(it) },
                prefix = { Text("+") },
                enabled = isEnabled,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.width(96.dp).focusRequester(codeFocus),
            )
            Spacer(Modifier.width(8.dp))
            // A non-empty error text marks the field as in error and shows the text below it; an
            // empty one removes the supporting line. Key events pass through a handler built from
            // both values, the code callback and the code field's focus requester before the field
            // sees them.
            OutlinedTextField(
                value = numberField.value,
                onValueChange = { PhoneNumberScreenLambda2(phoneNumber, onPhoneNumberChange, numberField, 1).invoke(it) },
                label = { Text(stringResource(R.string.phone_number)) },
                enabled = isEnabled,
                singleLine = true,
                isError = errorText.isNotEmpty(),
                supportingText = if (errorText.isEmpty()) null else ({ Text(errorText) }),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth().focusRequester(numberFocus)
                    .onPreviewKeyEvent(PhoneNumberScreenPhoneNumberScreenClosure4x1x1x2x1(phoneNumber, countryCode, onCountryCodeChange, codeFocus)),
            )
        }
    }
}

/**
 * A full-width row with the country name and a dropdown arrow; taps reach onClick only while it is
 * enabled.
 */
@Composable
fun CountryDropdown(countryName: String, enabled: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(enabled, onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(countryName, Modifier.weight(1f), style = SignUpHeader2Style, color = MaterialTheme.colorScheme.onBackground)
        Icon(Icons.Filled.ArrowDropDown, null)
    }
}
