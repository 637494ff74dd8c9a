/*
 * Runs the chat screen against two online accounts and the local server's upload. It sends each
 * kind of attachment from alice's attach menu or input and checks what bob's side receives and can
 * open. start builds the service, the accounts and ConversationsActivity, then selects alice's
 * chat. attach and answer play the menu tap and the picker's result, and bobDownloadsAndOpens
 * switches the same activity to bob's chat and waits for the downloaded file. Queued main-thread
 * work runs only when the test idles the main looper, so nearly every UI step is followed by
 * idle().
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.register
import eu.pelnemex.conversations.await
import eu.pelnemex.conversations.twoAccountsOnline
import android.app.Activity
import android.content.ClipDescription
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import android.location.Location
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.location.LocationManager
import android.database.MatrixCursor
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.media.MediaViewerActivity
import eu.pelnemex.conversations.ui.recording.RecordingActivity
import java.io.File
import java.util.UUID
import nu.bi.moya.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import rocks.xmpp.addr.Jid

/** Attachments from the chat's attach menu, sent to bob through the server's upload (XEP-0363) and opened on his side. */
@RunWith(RobolectricTestRunner::class)
class ChatAttachmentsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account
    private lateinit var activity: ConversationsActivity
    private lateinit var screen: ActivityController<ConversationsActivity>

    private fun start() {
        // FileProvider keeps the folders of the first test's sandbox; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // twoAccountsOnline returns the service and two accounts in that order, destructured here
        // into the fields.
        twoAccountsOnline().let { (s, a, b) -> service = s; alice = a; bob = b }
        // setup takes the activity through create, start and resume, so its views exist before a
        // chat is selected.
        screen = Robolectric.buildActivity(ConversationsActivity::class.java).setup()
        activity = screen.get()
        activity.onConversationSelected(aliceChat())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * These helpers are called again and again to read the chat's current messages.
     */
    private fun aliceChat() = service.findOrCreateConversation(alice, bob.jid, false, false, false)

    private fun bobChat() = service.findOrCreateConversation(bob, alice.jid, false, false, false)

    /** Picks [label] in the chat's attach menu and goes past the data warning. */
    private fun attach(label: Int) {
        compose.onNodeWithContentDescription(activity.getString(R.string.attach)).performClick()
        compose.onNodeWithText(activity.getString(label)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The screen alice's attach menu started answers with [result]. */
    private fun answer(result: Intent?) {
        // Takes the intent the menu choice started for a result and answers it with RESULT_OK, as
        // the picker or camera screen would.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** bob opens his chat, taps [label] to download the last message's file, then taps it again to open it. */
    private fun bobDownloadsAndOpens(label: String): Message {
        // bob's copy of the message has arrived once its body is the upload URL.
        await { bobChat().messages.lastOrNull()?.body?.startsWith("http://127.0.0.1:15280/") == true }
        activity.onConversationSelected(bobChat())
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText(label).performClick()
        val received = bobChat().messages.last()
        // The download is done when the message has no transferable left and the file exists in
        // bob's storage.
        await { received.transferable == null && service.fileBackend.getFile(received).exists() }
        return received
    }

    @After
    fun stop() {
        screen.destroy()
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun aPickedFileIsUploadedAndTheOtherSideDownloadsAndOpensIt() {
        start()
        // A plain text file in the cache folder, shared through a FileProvider URI the way a file
        // picker returns one.
        val picked = File(activity.cacheDir, "notes.txt").apply { writeText("meeting at noon") }
        attach(R.string.choose_file)
        answer(Intent().setData(FileBackend.getUriForFile(activity, picked)))
        // The label is the file-size prompt built for a generic file.
        val received = bobDownloadsAndOpens(activity.getString(R.string.check_x_filesize, activity.getString(R.string.file)))
        assertEquals("meeting at noon", service.fileBackend.getFile(received).readText())
        // After the download, tapping the file row on bob's side opens it with an ACTION_VIEW
        // intent whose URI reads back the original text.
        compose.onNodeWithText(activity.getString(R.string.file)).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("meeting at noon", activity.contentResolver.openInputStream(opened.data!!)!!.reader().readText())
    }

    @Test
    fun aGalleryVideoGoesAsTheVideoCompressionSettingAsks() {
        start()
        // Arbitrary patterned bytes; both sends compare the received or sent file against exactly
        // these bytes.
        val picked = File(activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { (it * 7).toByte() }) }
        // Sets the compression preference, attaches the video, and waits for a new message on
        // alice's side whose body is the upload URL; returns that message.
        fun send(compression: String): Message {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("video_compression", compression).commit()
            val before = aliceChat().messages.size
            attach(R.string.attach_choose_gallery)
            answer(Intent().setData(FileBackend.getUriForFile(activity, picked)))
            await { aliceChat().messages.size > before && aliceChat().messages.last().body?.startsWith("http://127.0.0.1:15280/") == true }
            return aliceChat().messages.last()
        }
        // "uncompressed": bob gets the very bytes picked
        send("uncompressed")
        val received = bobDownloadsAndOpens(activity.getString(R.string.check_x_filesize, activity.getString(R.string.video)))
        assertArrayEquals(picked.readBytes(), service.fileBackend.getFile(received).readBytes())
        // No VideoHandyUtils log shows the transcoder was not run for the uncompressed setting.
        assertTrue(ShadowLog.getLogsForTag("VideoHandyUtils").isEmpty())
        // "360": the transcoder is asked; finding no track it can read in the bytes (as here), the picked video goes as it is
        activity.onConversationSelected(aliceChat())
        shadowOf(Looper.getMainLooper()).idle()
        val sent = send("360")
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one log line from VideoHandyUtils marks the transcoder's attempt.
        assertEquals(1, ShadowLog.getLogsForTag("VideoHandyUtils").size)
        assertArrayEquals(picked.readBytes(), service.fileBackend.getFile(sent).readBytes())
    }

    @Test
    fun aPhotoTakenWithTheCameraIsSentAndOpensInTheOtherSidesViewer() {
        start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        attach(R.string.attach_take_picture)
        // The camera app is not run; its intent names the output URI the photo must be written to.
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The test writes a 40 by 30 JPEG to that URI, as a camera would.
        activity.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result carries no data because the photo already sits at the output URI.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val received = bobDownloadsAndOpens(activity.getString(R.string.check_x_filesize, activity.getString(R.string.image)))
        assertEquals(Message.TYPE_IMAGE, received.type)
        // A width of 40 shows the received file is the JPEG written above.
        assertEquals(40, received.fileParams.width)
        val bobs = ConversationFragment.findConversationFragment(activity)!!
        // The handler, built from bob's fragment and view model, handles a tap on the received
        // message; here it must start the media viewer with that message's UUID.
        ConversationFragmentHandler(bobs, bobs.viewModel!!, 2).invoke(received)
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(MediaViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals(received.uuid, viewer.getStringExtra("message"))
        // the chat's media browser (from the contact's details) shows the photo; a tap opens it in the viewer
        Robolectric.buildActivity(MediaBrowserActivity::class.java, Intent().putExtra("conversation", aliceChat().uuid)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithContentDescription(activity.getString(R.string.image)).performClick()
        // The started intent is read from the application's shadow, where the browser's start is
        // recorded.
        assertEquals(aliceChat().messages.last().uuid, shadowOf(activity.application).nextStartedActivity.getStringExtra("message"))
    }

    @Test
    fun aRecordedVoiceNoteIsSentFromTheMicButton() {
        start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        compose.onNodeWithContentDescription(activity.getString(R.string.attach_record_voice)).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // The recording screen is built from the intent the mic button started, so it gets the
        // same extras.
        val recorder = Robolectric.buildActivity(RecordingActivity::class.java, started.intent).setup()
        compose.onNodeWithText(activity.getString(R.string.recording_maximum, "60")).assertExists()
        compose.onNodeWithText(activity.getString(R.string.share)).performClick()
        assertTrue(recorder.get().isFinishing)
        // The share tap finishes the recorder and leaves its result intent, whose data is the path
        // of the recording file.
        val recording = shadowOf(recorder.get()).resultIntent
        // the microphone's sound (Robolectric's recorder writes none)
        File(recording.data!!.path!!).writeBytes(ByteArray(2048) { it.toByte() })
        // The result is delivered to alice's activity as the recorder's own would be, which starts
        // the upload to bob.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, recording)
        await { bobChat().messages.lastOrNull()?.body?.startsWith("http://127.0.0.1:15280/") == true }
        // what the device's media framework reads from the note: 2.5 s long
        val path = service.fileBackend.getFile(bobChat().messages.last()).absolutePath
        // The metadata is registered for the path bob's download will write to, before the
        // download, so both the duration lookup and the player read 2500 ms.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(2500, 0))
        val received = bobDownloadsAndOpens(activity.getString(R.string.check_x_filesize, activity.getString(R.string.file)))
        assertTrue(received.mimeType, received.mimeType!!.startsWith("audio/"))
        // bob plays it from its row, with the media volume up
        activity.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        // 2500 ms shows as 0:02 in the row; the clickable node beside that text is the play
        // control.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("0:02"))).performClick()
        // Playback state comes from the fragment's audio controller, which must be playing this
        // message.
        val playback = ConversationFragment.findConversationFragment(activity)!!.viewModel!!.audioController.state.value
        assertTrue(playback.isPlaying && playback.playingMessageUuid == received.uuid)
    }

    @Test
    fun theOwnLocationIsSentAndOpensOnTheOtherSide() {
        start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = activity.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A GPS fix with 12 m accuracy; the picker shows it with five decimals plus the accuracy,
        // and the map link below uses six decimals.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.405; accuracy = 12f; time = System.currentTimeMillis() })
        attach(R.string.send_location)
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(ShareLocationActivity::class.java, started.intent).setup()
        compose.onNodeWithText("52.52000, 13.40500 (±12 m)").assertExists()
        compose.onNode(hasText(activity.getString(R.string.send_location)) and hasClickAction()).performClick()
        // The picker's own result intent is handed to alice's activity, which sends the location.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker.get()).resultIntent)
        // bob's last message is expected to be a geo URI rather than an upload.
        await { bobChat().messages.lastOrNull()?.isGeoUri == true }
        activity.onConversationSelected(bobChat())
        shadowOf(Looper.getMainLooper()).idle()
        val bobs = ConversationFragment.findConversationFragment(activity)!!
        // The same tap handler as in the photo test, here starting the show-location screen.
        ConversationFragmentHandler(bobs, bobs.viewModel!!, 2).invoke(bobChat().messages.last())
        // bob's tap opens the show-location screen, and its button the location in a maps app
        val shown = shadowOf(activity).nextStartedActivity
        assertEquals(ShowLocationActivity::class.java.name, shown.component!!.className)
        val screen = Robolectric.buildActivity(ShowLocationActivity::class.java, shown).setup()
        compose.onNodeWithText("52.52000, 13.40500").assertExists()
        compose.onNodeWithContentDescription(activity.getString(R.string.location_open_map)).performClick()
        val map = shadowOf(screen.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertTrue(map.dataString, map.dataString!!.startsWith("geo:52.520000,13.405000"))
    }

    @Test
    fun aContactCardPickedFromTheAddressBookReachesTheOtherSide() {
        start()
        // the address book: Carol with two numbers, Dave with one
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
                MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)).apply {
                    addRow(arrayOf("Carol", "+15550100")); addRow(arrayOf("Carol", "+15550101")); addRow(arrayOf("Dave", "+15550102"))
                }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        attach(R.string.choose_contact)
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(AttachContactsActivity::class.java, started.intent).setup()
        // Carol's row opens her numbers; only the second is picked
        compose.onNodeWithText("Carol").performClick()
        compose.onNodeWithText("+15550101").performClick()
        compose.onNodeWithContentDescription(activity.getString(R.string.vcard_attach_contacts)).performClick()
        assertTrue(picker.get().isFinishing)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker.get()).resultIntent)
        // The picker is taken down once its result has been handed over.
        picker.pause().stop().destroy()
        val received = bobDownloadsAndOpens(activity.getString(R.string.check_x_filesize, activity.getString(R.string.contact_card)))
        val card = service.fileBackend.getFile(received).readText()
        // The card carries the contact's name and only the picked number, with CRLF line ends.
        assertTrue(card, card.contains("FN:Carol\r\nTEL:+15550101\r\nEND:VCARD"))
        // Neither the unpicked number nor the other contact may appear in the card.
        assertFalse(card, card.contains("+15550100") || card.contains("Dave"))
    }

    @Test
    fun aPickedFileAndAPastedImageAreStagedInAnEmailThreadThenSentWithTheCaption() {
        start()
        // An email thread with a subject; the test name says attachments are staged here rather
        // than sent at once.
        val thread = service.findOrCreateEmailConversation(alice, null, "Trip", null, "ann@example.org")
        activity.onConversationSelected(thread)
        shadowOf(Looper.getMainLooper()).idle()
        attach(R.string.choose_file)
        answer(Intent().setData(FileBackend.getUriForFile(activity, File(activity.cacheDir, "plan.txt").apply { writeText("day one") })))
        // an image the keyboard pastes into the input
        val field = compose.onNodeWithText(activity.getString(R.string.chat_input_hint))
        field.performClick()
        val info = EditorInfo()
        // Lists a view and all its descendants, used to find the view that reports itself as a
        // text editor.
        fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
        // The editor's input connection is what a keyboard talks to, so committing content through
        // it acts like a keyboard's image paste.
        val connection = views(activity.window.decorView).first { it.onCheckIsTextEditor() }.onCreateInputConnection(info)!!
        val image = File(activity.cacheDir, "pasted.png")
        image.outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val content = InputContentInfoCompat(FileBackend.getUriForFile(activity, image), ClipDescription("image", arrayOf("image/png")), null)
        // true means the editor accepted the pasted image.
        assertTrue(InputConnectionCompat.commitContent(connection, info, content, 0, null))
        shadowOf(Looper.getMainLooper()).idle()
        // both wait as chips until the caption is written and sent
        compose.onNodeWithText("plan.txt").assertExists()
        compose.onNodeWithText("pasted.png").assertExists()
        assertTrue(thread.messages.isEmpty())
        // with no caption yet, the send button stands in place of the microphone
        compose.onNodeWithContentDescription(activity.getString(R.string.send)).assertExists()
        field.performTextInput("Plan and map")
        compose.onNodeWithContentDescription(activity.getString(R.string.send)).performClick()
        // Each staged attachment goes as its own upload message, so two URL bodies are expected.
        await { thread.messages.count { it.body?.startsWith("http://127.0.0.1:15280/") == true } == 2 }
        // The caption is sent as the first message, ahead of the uploads.
        assertEquals("Plan and map", thread.messages.first().body)
        compose.onNodeWithText("plan.txt").assertDoesNotExist()
    }
}
