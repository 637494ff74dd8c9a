package eu.pelnemex.conversations.ui.conversation.messages

import eu.pelnemex.conversations.entities.DownloadableFile
import eu.pelnemex.conversations.services.AbstractConnectionManager
import eu.pelnemex.conversations.utils.CryptoHelper
import java.io.File
import java.io.IOException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmailAttachmentDecryptTest {
    private val keyIv = CryptoHelper.hexToBytes("000102030405060708090a0b" + "11".repeat(32))

    private fun encrypt(text: String): ByteArray = Cipher.getInstance("AES/GCM/NoPadding").run {
        init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyIv.copyOfRange(12, 44), "AES"), GCMParameterSpec(128, keyIv.copyOfRange(0, 12)))
        doFinal(text.toByteArray())
    }

    private fun decryptInto(data: ByteArray): File {
        val file = DownloadableFile(File.createTempFile("att", ".part").absolutePath)
        file.setKeyAndIv(keyIv)
        AbstractConnectionManager.createOutputStream(file, false).use { it.write(data) }
        return file
    }

    @Test
    fun decryptsAttachment() {
        assertEquals("hello", decryptInto(encrypt("hello")).readText())
    }

    @Test(expected = IOException::class)
    fun tamperedAttachmentFails() {
        val data = encrypt("hello")
        data[data.size - 1] = (data[data.size - 1].toInt() xor 1).toByte()
        decryptInto(data)
    }

    @Test
    fun labelDropsUnknownSize() {
        assertEquals("a.pdf (2 KiB)", formatAttachmentLabel("a.pdf", "2048"))
        assertEquals("a.pdf", formatAttachmentLabel("a.pdf", "0"))
    }
}
