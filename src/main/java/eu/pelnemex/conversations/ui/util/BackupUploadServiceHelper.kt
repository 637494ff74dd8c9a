package eu.pelnemex.conversations.ui.util

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import eu.pelnemex.conversations.utils.AppConfig
import google.signin.GoogleSignInStandIn
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Uploads a backup to the signed-in Google account's Drive (its app data folder), through Drive's REST API. */
class BackupUploadServiceHelper(private val context: Context) {

    /** Uploads file under its own name; true when Drive took it. */
    fun upload(file: File): Boolean {
        val account = GoogleSignInStandIn.signedInAccount(context)
        val token = getAccessToken(context, account) ?: return false
        val body = MultipartBody.Builder().setType("multipart/related".toMediaType())
            .addPart("""{"name":"${file.name}","parents":["appDataFolder"]}""".toRequestBody("application/json".toMediaType()))
            .addPart(file.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        val request = Request.Builder().url(driveUrl("/upload/drive/v3/files?uploadType=multipart"))
            .header("Authorization", "Bearer ${token.accessToken}").post(body).build()
        return getHttpClient(context).newCall(request).execute().use { it.isSuccessful }
    }

    class AccessTokenResponse(val accessToken: String)

    companion object {
        /** Drive's REST API at path; its host is the setting "drive_url". */
        @JvmStatic
        fun driveUrl(path: String): String = AppConfig.baseUrl("drive_url", "https://www.googleapis.com") + path

        /** The access token of account for Drive, or null without one. */
        @JvmStatic
        fun getAccessToken(context: Context, account: GoogleSignInAccount?): AccessTokenResponse? =
            account?.let { GoogleSignInStandIn.accessToken(context, it) }?.let(::AccessTokenResponse)

        @JvmStatic
        fun getHttpClient(context: Context): OkHttpClient = OkHttpClient()
    }
}
