/*
 * Drives the whole sign-up flow in Robolectric against a local prosody server and a
 * RegistrationServer, one activity at a time. setUp clears stored accounts, starts prosody, points
 * the app's registration and XMPP settings at the local servers, then starts the XMPP service.
 * start, next and forResult move between screens by replaying the intents each activity records,
 * closing the previous controller so only one flow activity is live. enterNumber carries each test
 * through terms, country choice and number entry to the verify screen, and the tests branch from
 * there into wrong and right codes, number change, profile details, background permission and
 * backup discovery.
 */
package eu.pelnemex.conversations.binu.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.services.CreateBackupService
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.AcceptTermsActivity
import eu.pelnemex.conversations.ui.BackupFileUtils
import eu.pelnemex.conversations.ui.ChatBackupActivity
import eu.pelnemex.conversations.ui.ConversationActivity
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.PublishProfilePictureActivity
import eu.pelnemex.conversations.utils.AppConfig
import java.io.ByteArrayInputStream
import java.io.File
import nu.bi.moya.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import registration.RegistrationServer

/** Sign-up from the terms to the main screen, against the registration stand-in (stubs/servers). */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    /**
     * An empty rule is used because each activity is launched by hand through Robolectric rather
     * than by the rule; Compose finders then search whichever activity is currently resumed.
     */
    @get:Rule val compose = createEmptyComposeRule()

    // The stand-in creates the account on the local prosody (etc/prosody).
    private val cfg = File("etc/prosody/prosody.cfg.lua")
    /**
     * The argument list is the prosodyctl register command for the config above, with {user} and
     * {password} left as placeholders for each registration.
     */
    private val server = RegistrationServer("localhost",
        listOf("prosodyctl", "--config", cfg.absolutePath, "register", "{user}", "localhost", "{password}"))
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The full number the account is expected under: the chosen country's dialling prefix followed
     * by the digits typed in enterNumber, so changing either breaks the jid and codeFor
     * assertions.
     */
    private val number = "27821234567"
    /**
     * Holds the controller of the activity started last, so the next start can take it down before
     * building the following screen.
     */
    private var current: ActivityController<out Activity>? = null
    private lateinit var service: XmppConnectionService

    @Before fun setUp() {
        // Deleting every Account row means account() can use single(), which throws if the flow
        // left zero or several accounts.
        DatabaseBackend.getInstance(context).writableDatabase.delete(Account.TABLENAME, null, null)
        // start.sh must exit with 0, otherwise the test fails here before any screen is built.
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh").start().waitFor())
        // commit() writes synchronously, so the service started on the next line already sees the
        // registration URL and the local XMPP endpoint.
        AppConfig.preferences.edit().putString("registration_url", server.baseUrl())
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        service = AndroidHost.startXmppService()
    }

    @After fun tearDown() {
        // Closing the server after each test stops its listener from leaking into the next test's
        // setUp.
        server.close()
        // Removes backups written by theEndOfSignUpOffersTheBackupOnThePhone so later tests do not
        // find an old backup for the number.
        FileBackend.getBackupDirectory().deleteRecursively()
    }

    private fun str(id: Int) = context.getString(id)
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Reads the database afresh on every call, so assertions see changes the flow made after
     * earlier reads.
     */
    private fun account() = DatabaseBackend.getInstance(context).accounts.single()

    /** Starts intent's activity as Android would, closing the one before. */
    private fun start(intent: Intent): Activity {
        // Destroying the previous activity mirrors a screen finishing on launch and keeps old
        // Compose trees out of the node search.
        current?.pause()?.stop()?.destroy()
        // The class name comes from the recorded intent, so the cast to Activity is unchecked; an
        // intent without a component fails at the !! just after.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().also { current = it }.get()
    }

    private fun next(from: Activity): Activity {
        // Each poll drains the main looper, because the next screen is usually launched from
        // posted work; waitUntil gives up after ten seconds and throws.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(from).peekNextStartedActivity() != null }
        return start(shadowOf(from).nextStartedActivity)
    }

    /** The intent from started for a result (Robolectric lists it with the plain starts too). */
    private fun forResult(from: Activity) = shadowOf(from).nextStartedActivityForResult.also { shadowOf(from).nextStartedActivity }

    /**
     * Returns the screen that follows number entry; tests expect it to be VerifyActivity with an
     * unverified account already stored.
     */
    private fun enterNumber(): Activity {
        val terms = start(Intent(context, AcceptTermsActivity::class.java))
        click(str(R.string.age_18_and_older_option))
        click(str(R.string.agree_and_continue))
        val phone = next(terms)
        click("United States")
        val chooser = forResult(phone)
        // The chooser is built directly rather than through start, so the phone screen is not
        // destroyed and can still receive the chosen country.
        val countries = Robolectric.buildActivity(ChooseCountryActivity::class.java, chooser.intent).setup()
        // The list is scrolled first because the target row may not be composed until it comes
        // into view, and clicking then finds nothing.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("South Africa"))
        click("South Africa")
        // Copies the chooser's own result code and intent back to the phone screen, as Android
        // would on finish.
        shadowOf(phone).receiveResult(chooser.intent, shadowOf(countries.get()).resultCode, shadowOf(countries.get()).resultIntent)
        countries.pause().stop().destroy()
        // Only the local part is typed; with South Africa chosen the app must prefix it to form
        // the number constant.
        compose.onNodeWithText(str(R.string.phone_number)).performTextInput("821234567")
        click("CONTINUE")
        return next(phone)
    }

    private fun pin(code: String) {
        // Replacing the text, rather than appending, lets a second pin call overwrite a wrong code
        // already in the first editable field.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(code)
        click("CONTINUE")
    }

    /**
     * Yields null when no dialog is shown, the latest one is not an AlertDialog, or it has no
     * message view, so polling can compare safely.
     */
    private fun dialogText() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test fun countryAndNumberGetACode() {
        assertEquals(VerifyActivity::class.java, enterNumber().javaClass)
        assertEquals("$number@localhost", account().jid.toString())
        assertTrue(account().isOptionSet(Account.OPTION_UNVERIFIED))
        // The code is read from the registration server, not the app, so its length shows what the
        // server issued for this number.
        assertEquals(6, server.codeFor(number).length)
    }

    @Test fun wrongCodeShowsErrorRightCodeVerifies() {
        val verify = enterNumber()
        val code = server.codeFor(number)
        // Adds one to each digit modulo ten, so every digit differs from the real code: 123459
        // becomes 234560.
        pin(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); dialogText() == str(R.string.incorrect_pin) }
        // Dismissing the error lets the second attempt proceed and keeps the old dialog from
        // matching later checks.
        ShadowDialog.getLatestDialog().dismiss()
        pin(code)
        assertEquals(SignUpProfileDetails::class.java, next(verify).javaClass)
        assertFalse(account().isOptionSet(Account.OPTION_UNVERIFIED))
        // After a right code the account holds a non-empty password in place of the unverified
        // state.
        assertTrue(account().password.isNotEmpty())
    }

    @Test fun changingTheNumberDropsTheAccountAndReturnsToTheNumberScreen() {
        val verify = enterNumber()
        click(str(R.string.change))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(SignUpWithPhoneNumberActivity::class.java, next(verify).javaClass)
        assertTrue(DatabaseBackend.getInstance(context).accounts.isEmpty())
    }

    @Test fun nameAndBackgroundStepLandOnMainScreen() {
        val verify = enterNumber()
        pin(server.codeFor(number))
        // The first CONTINUE below is pressed with the name still empty, so the screen must flag
        // displayNameError and stay put.
        val details = next(verify) as SignUpProfileDetails
        click("CONTINUE")
        assertTrue(details.displayNameError)
        compose.onNodeWithContentDescription(str(R.string.profile_photo)).performClick()
        // The photo screen is built from the details screen's started intent without start, so the
        // details screen stays alive behind it.
        val publish = Robolectric.buildActivity(PublishProfilePictureActivity::class.java, shadowOf(details).nextStartedActivity).setup()
        val picked = Uri.parse("content://pictures/1")
        // Serves three bytes for the picked URI; the avatar file checked later must have exactly
        // this length.
        shadowOf(context.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        // The picker request is answered with RESULT_OK and the picked URI as the intent's data.
        shadowOf(publish.get()).receiveResult(forResult(publish.get()).intent, Activity.RESULT_OK, Intent().setData(picked))
        publish.pause().stop().destroy()
        compose.onNodeWithText(str(R.string.your_name)).performTextInput("Thandi")
        click("CONTINUE")
        val background = next(details)
        // Allowing background use starts a settings request for a result, answered below with
        // RESULT_OK.
        click("ALLOW")
        val settings = forResult(background)
        shadowOf(background).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals(ConversationsActivity::class.java, next(background).javaClass)
        assertEquals("Thandi", account().displayName)
        assertEquals(3L, File(context.filesDir, "avatars/" + account().avatar).length())
        assertFalse(account().isOptionSet(Account.OPTION_UNVERIFIED))
        compose.waitUntil(10_000) { service.accounts.single().status == Account.State.ONLINE }
        // A bare ConversationActivity is expected to hand off at once to ConversationsActivity
        // once sign-up is finished.
        val router = Robolectric.buildActivity(ConversationActivity::class.java).setup().get()
        assertEquals(ConversationsActivity::class.java.name, shadowOf(router).nextStartedActivity.component!!.className)
    }

    @Test fun withBackgroundAndNotificationsAllowedTheNameStepLandsOnTheMainScreen() {
        // With battery optimizations already ignored, the test expects no background step: the
        // details screen goes straight to the main screen.
        shadowOf(context.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(context.packageName, true)
        val verify = enterNumber()
        pin(server.codeFor(number))
        val details = next(verify) as SignUpProfileDetails
        compose.onNodeWithText(str(R.string.your_name)).performTextInput("Thandi")
        click("CONTINUE")
        assertEquals(ConversationsActivity::class.java, next(details).javaClass)
    }

    @Test fun theEndOfSignUpOffersTheBackupOnThePhone() {
        val verify = enterNumber()
        // The number's backup from an earlier install is on the phone.
        Robolectric.buildService(CreateBackupService::class.java, Intent().putExtra("phoneNumber", number).putExtra("password", "1234")).create().startCommand(0, 1)
        compose.waitUntil(10_000) { BackupFileUtils.getLatestBackupFile(context) != null }
        pin(server.codeFor(number))
        val details = next(verify)
        compose.onNodeWithText(str(R.string.your_name)).performTextInput("Thandi")
        click("CONTINUE")
        val background = next(details)
        click("ALLOW")
        shadowOf(background).receiveResult(forResult(background).intent, Activity.RESULT_OK, null)
        val main = next(background)
        // The main screen itself launches the backup screen, so a second next is taken from it.
        assertEquals(ChatBackupActivity::class.java, next(main).javaClass)
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Found a backup of", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Native graphics mode makes bitmaps hold real pixels, which the colour check at the end
     * depends on.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theProfilePhotoChosenAtSignUpIsPublishedForContacts() {
        val verify = enterNumber()
        pin(server.codeFor(number))
        val details = next(verify)
        // Waiting for the account to be online gives the publish step a connection to send the
        // avatar over.
        compose.waitUntil(10_000) { service.accounts.single().status == Account.State.ONLINE }
        compose.onNodeWithContentDescription(str(R.string.profile_photo)).performClick()
        val publish = Robolectric.buildActivity(PublishProfilePictureActivity::class.java, shadowOf(details).nextStartedActivity).setup()
        val red = java.io.ByteArrayOutputStream().also {
            // A 300 by 300 solid red PNG, encoded at quality 100, is the picture the contact must
            // later see.
            android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val picked = Uri.parse("content://pictures/red")
        // A supplier returns a fresh stream each time the URI is opened, so the image can be read
        // more than once.
        shadowOf(context.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(red) }
        shadowOf(publish.get()).receiveResult(forResult(publish.get()).intent, Activity.RESULT_OK, Intent().setData(picked))
        // The photo screen finishing is taken as the end of publishing; the toast is then checked
        // for the success text.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); publish.get().isFinishing }
        assertEquals(str(R.string.avatar_has_been_published), ShadowToast.getTextOfLatestToast())
        // a contact on the server reads it from the account's vCard, as the app reads contacts' pictures
        val contact = eu.pelnemex.conversations.register().also { service.accounts.add(it); service.reconnectAccount(it) }
        compose.waitUntil(10_000) { contact.status == Account.State.ONLINE }
        val photo = contact.xmppConnection.fetchVCardPhoto(account().jid)
        // The check reads one pixel with loose thresholds rather than exact red, so a re-encoded
        // picture still passes.
        val pixel = android.graphics.BitmapFactory.decodeByteArray(photo, 0, photo.size).getPixel(96, 96)
        assertTrue(android.graphics.Color.red(pixel) > 200 && android.graphics.Color.green(pixel) < 60)
    }
}
