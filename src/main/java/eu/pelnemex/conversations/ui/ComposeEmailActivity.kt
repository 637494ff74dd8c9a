/*
 * A two-step e-mail compose flow: the activity loads the device's e-mail contacts in the
 * background once the backend connects, and the Compose screen observes that list. Step 1 collects
 * recipients into a shared RecipientState, from typed text or from the filtered contact list. Step
 * 2 asks for a subject. If every recipient passes looksLikeValidEmail, the list and subject go
 * back to the activity, which opens or creates an e-mail conversation on the first account and
 * finishes. Otherwise the subject is held in pendingSubject, which shows a dialog that can send to
 * the valid addresses only.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.Config
import eu.pelnemex.conversations.ui.EmailPrefillKt.looksLikeValidEmail
import eu.pelnemex.conversations.ui.EmailPrefillKt.parseEmailInput
import eu.pelnemex.conversations.ui.EmailPrefillKt.tryAddRecipient
import eu.pelnemex.conversations.ui.common.InfoAlertDialog
import eu.pelnemex.conversations.ui.common.MoyaTopBar
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.EmailAddressUtil
import nu.bi.moya.R

class ComposeEmailActivity : XmppActivity() {
    /**
     * Observed by ComposeEmailScreen and only changed on the UI thread in onBackendConnected. It
     * stays empty until loading finishes, or for good if the contacts permission is missing or
     * there is no account.
     */
    val deviceContacts = SnapshotStateList<EmailContact>()

    override fun refreshUiReal() {
    }

    override fun onBackendConnected() {
        // 0 is PackageManager.PERMISSION_GRANTED. Without the permission nothing is loaded and the
        // screen shows no device contacts.
        if (checkSelfPermission("android.permission.READ_CONTACTS") != 0) {
            return
        }
        // Load the device contacts off the main thread, then publish them to the UI
        Thread {
            // If the service has no account at index 0, the thread ends and nothing is published.
            val account = requireXmppService().getAccountAt(0) ?: return@Thread
            val results = requireXmppService().getEmailContacts(account)
            // The snapshot list is changed on the main thread. Clearing before addAll means a
            // later backend connection replaces the contacts instead of appending duplicates.
            runOnUiThread {
                deviceContacts.clear()
                deviceContacts.addAll(results)
            }
        }.start()
    }

    /**
     * Insets are padded by the Box in ComposeEmailScreen (status bars, navigation bars and IME)
     * rather than by the base activity.
     */
    override fun shouldApplyWindowInsets(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the content draw behind the system bars, which is why the screen pads the insets
        // itself.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // Either extra may be missing. A null subject becomes an empty field through orEmpty in
        // ComposeEmailScreen.
        val emailPrefillValues = EmailPrefill(intent?.getStringExtra("prefill_to"), intent?.getStringExtra("prefill_subject"))
        val sharedPreferences = getPreferences()
        // Read once here and captured by the content lambda, so a later font size change is not
        // picked up by this screen instance.
        val fontSize = ProfilePreferences.readFontSize(sharedPreferences, resources)
        val composeView = ComposeView(this)
        composeView.setContent {
            // Remembered so the callbacks keep the same instance across recompositions.
            val backClick = remember { { finish() } }
            val sendSuccess = remember { { recipients: List<String>, subject: String -> openEmailConversation(recipients, subject) } }
            MoyaTheme(isDarkTheme(), fontSize) { ComposeEmailScreen(deviceContacts, emailPrefillValues, backClick, sendSuccess) }
        }
        setContentView(composeView)
    }

    /** Opens a new e-mail thread of the first account to recipients with subject in the chat, and leaves. */
    private fun openEmailConversation(recipients: List<String>, subject: String) {
        // If the service is not connected or there is no first account, it returns without
        // finishing and the user stays on the screen.
        val account = xmppConnectionService?.getAccountAt(0) ?: return
        switchToConversation(xmppConnectionService.findOrCreateEmailConversation(account, null, subject, null, recipients.joinToString(", ")))
        finish()
    }
}

/**
 * Holds all state shared by both steps: the current step, the info dialog flag, the pending
 * subject and the recipients. It switches between RecipientSelectionStep and SubjectInputStep
 * according to the step.
 */
@Composable
fun ComposeEmailScreen(
    contacts: List<EmailContact>,
    initialPrefill: EmailPrefill,
    onBackClick: () -> Unit,
    onSendSuccess: (List<String>, String) -> Unit,
) {
    // 1 shows the recipient step and the title "Empfänger". Any other value shows the subject
    // step.
    val currentStep = remember { mutableIntStateOf(1) }
    // Only the value true opens the info dialog, so null behaves like false.
    val showInfo = remember { mutableStateOf<Boolean?>(false) }
    // Subject waiting for confirmation while invalid recipients are shown.
    val pendingSubject = remember { mutableStateOf<String?>(null) }
    val recipients = remember {
        RecipientState(mutableStateListOf(), mutableStateListOf(), mutableStateListOf()).apply {
            // Addresses of the own mail domain and duplicates are skipped.
            val seen = mutableSetOf<String>()
            EmailAddressUtil.splitAddressList(initialPrefill.to)
                .mapNotNull { part ->
                    parseEmailInput(part)?.takeIf { (emailAddress, _) ->
                        !emailAddress.endsWith("@" + Config.EMAIL_DOMAIN) && seen.add(emailAddress)
                    }
                }
                .forEach { (emailAddress, displayName) ->
                    add(emailAddress, displayName ?: emailAddress, null)
                }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .windowInsetsPadding(WindowInsets.statusBars)
            .windowInsetsPadding(WindowInsets.navigationBars.union(WindowInsets.ime)),
    ) {
        // The Scaffold gets zero content insets so the outer Box's inset padding is not applied
        // twice.
        Scaffold(
            topBar = {
                MoyaTopBar(
                    content = {
                        Text(
                            when (currentStep.intValue) {
                                1 -> "Empfänger"
                                else -> "Betreff"
                            },
                            fontSize = 20.sp,
                        )
                    },
                    navigationIcon = {
                        if (currentStep.intValue > 1) {
                            // Only shown after step 1, so the step goes back from 2 to 1.
                            IconButton(onClick = { currentStep.intValue-- }) {
                                Icon(Icons.AutoMirrored.Default.ArrowBack, contentDescription = "Back")
                            }
                        } else {
                            // On the first step, the close button leaves the whole flow through
                            // finish().
                            IconButton(onClick = onBackClick) {
                                Icon(Icons.Default.Close, contentDescription = "Cancel")
                            }
                        }
                    },
                    options = {
                        IconButton(onClick = remember { ComposeEmailActivityLambda2(showInfo, 1) }) {
                            Icon(Icons.Default.Info, contentDescription = "Info")
                        }
                    },
                )
            },
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { padding ->
            when (currentStep.intValue) {
                1 -> {
                    RecipientSelectionStep(
                        contacts = contacts,
                        recipients = recipients,
                        onContinue = remember { ComposeEmailActivityLambda5(currentStep, 2) },
                        modifier = Modifier.padding(padding),
                    )
                }

                else -> {
                    // The subject step edits the same RecipientState, so removing an address here
                    // also removes it from step 1.
                    SubjectInputStep(
                        recipients = recipients,
                        initialSubject = initialPrefill.subject.orEmpty(),
                        onRemoveRecipient = { recipients.removeByAddress(it) },
                        onBackClick = remember { ComposeEmailActivityLambda5(currentStep, 1) },
                        onSend = { subject ->
                            if (recipients.emails.all { looksLikeValidEmail(it) }) {
                                // With no recipients left, all() is true and the empty list is
                                // passed on.
                                onSendSuccess(recipients.emails.toList(), subject)
                            } else {
                                // A non-null pending subject opens InvalidRecipientsDialog below.
                                pendingSubject.value = subject
                            }
                        },
                        modifier = Modifier.padding(padding),
                    )
                }
            }
        }
    }

    if (showInfo.value == true) {
        InfoAlertDialog(
            title = stringResource(R.string.email_compose_info_title),
            message = stringResource(R.string.email_compose_info_body),
            onDismiss = remember { ComposeEmailActivityLambda2(showInfo, 0) },
        )
    }

    // Read into a local so the non-null smart cast holds for the dialog arguments.
    val currentPending = pendingSubject.value
    if (currentPending != null) {
        InvalidRecipientsDialog(
            subject = currentPending,
            recipients = recipients,
            onDismiss = { pendingSubject.value = null },
            onSendAnyway = { subject ->
                onSendSuccess(recipients.emails.filter { looksLikeValidEmail(it) }, subject)
            },
            onEdit = remember { ComposeEmailActivityLambda5(currentStep, 0) },
        )
    }
}

/**
 * Step 1: a text field that turns typed text into recipients, chips for the recipients added so
 * far, a contact list filtered by the typed text, and a continue button.
 */
@Composable
fun RecipientSelectionStep(
    contacts: List<EmailContact>,
    recipients: RecipientState,
    onContinue: () -> Unit,
    modifier: Modifier
) {
    // The state object is kept as well as the delegated value, because it is handed to the clear
    // callbacks below.
    val currentInputState = remember { mutableStateOf("") }
    var currentInput by currentInputState
    // Set by the callback that tryAddRecipient may invoke. It is reset on every edit, and while it
    // is true the typed text is kept.
    val existingContactHandled = remember { mutableStateOf(false) }
    val hasValidRecipients = recipients.emails.isNotEmpty() || looksLikeValidEmail(currentInput)

    // Adds the typed address; the input is only cleared when it was taken over.
    fun commitCurrentInput(): Boolean {
        val candidate = currentInput.trim()
        // Empty input counts as success, so the button can continue with the chips already added.
        if (candidate.isEmpty()) return true
        // The flag is read only after this call, so the result reflects what tryAddRecipient
        // decided for this candidate.
        tryAddRecipient(candidate, recipients) { existingContactHandled.value = true }
        if (!existingContactHandled.value) {
            currentInput = ""
        }
        // Returns false when the text was kept, which stops the continue button from moving on.
        return !existingContactHandled.value
    }

    Column(modifier = Modifier.then(modifier.fillMaxSize())) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 4.dp),
        ) {
            RecipientTextField(
                value = currentInput,
                onValueChange = {
                    existingContactHandled.value = false
                    if (it.endsWith(",")) {
                        currentInput = it.dropLast(1)
                        commitCurrentInput()
                    } else {
                        currentInput = it
                    }
                },
                onClear = remember { ComposeEmailActivityLambda15(currentInputState, existingContactHandled, 0) },
                onDone = {
                    commitCurrentInput()
                },
                existingContactHandled = existingContactHandled.value,
            )

            // Chips are shown only once at least one recipient exists.
            if (recipients.emails.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                RecipientChips(recipients = recipients)
            }
        }

        // The current input is the filter query. Weight 1f lets the list fill the space between
        // the field and the button.
        FilteredContactList(
            query = currentInput,
            contacts = contacts,
            recipients = recipients,
            onClearInput = remember { ComposeEmailActivityLambda15(currentInputState, existingContactHandled, 1) },
            modifier = Modifier.weight(1f),
        )

        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 4.dp,
        ) {
            ThemedPrimaryButton(
                onClick = {
                    if (commitCurrentInput() && recipients.emails.isNotEmpty()) {
                        onContinue()
                    }
                },
                enabled = hasValidRecipients,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            ) {
                Text("Weiter")
            }
        }
    }
}

/**
 * Step 2: a subject field, the current recipients with remove buttons, and a send button. Both the
 * keyboard Done action and the button call onSend with the current subject.
 */
@Composable
fun SubjectInputStep(
    recipients: RecipientState,
    initialSubject: String,
    onRemoveRecipient: (String) -> Unit,
    onBackClick: () -> Unit,
    onSend: (String) -> Unit,
    modifier: Modifier,
) {
    // The state is discarded whenever this step leaves composition. Going back to step 1 and
    // returning therefore resets the field to initialSubject.
    var subject by remember { mutableStateOf(initialSubject) }

    Column(modifier = modifier.then(Modifier.fillMaxSize())) {
        // Any subject, including an empty one, is passed to onSend.
        OutlinedTextField(
            value = subject,
            onValueChange = { subject = it },
            singleLine = true,
            label = { Text("Betreff") },
            placeholder = { Text("Betreff eingeben") },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { onSend(subject) }),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp),
        )

        LazyColumn(modifier = Modifier.weight(1f)) {
            // Indexed over the snapshot list, so removing an address recomposes the list.
            items(recipients.emails.size, contentType = SubjectInputItemsIndexed2(recipients.emails)) { index ->
                val email = recipients.emails[index]
                ListItem(
                    headlineContent = { Text(email) },
                    trailingContent = {
                        IconButton(onClick = { onRemoveRecipient(email) }) {
                            Icon(Icons.Default.Close, contentDescription = "Remove")
                        }
                    },
                )
            }
            // A trailing item after the recipients that leads back to the recipient step.
            item {
                TextButton(onClick = onBackClick) {
                    Text("Empfänger bearbeiten")
                }
            }
        }

        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 4.dp,
        ) {
            // Has no enabled condition, so it can always be pressed, and the recipient check
            // happens in onSend.
            ThemedPrimaryButton(
                onClick = { onSend(subject) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            ) {
                Text("E-Mail öffnen")
            }
        }
    }
}
