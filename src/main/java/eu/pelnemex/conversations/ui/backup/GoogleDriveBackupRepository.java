/*
 * Lists backup files from the signed-in account's Drive app data folder, up to ten per call. It
 * builds the files-list URL and adds query parameters, then gets an access token for the stored
 * account and activity. It then runs a blocking GET and parses the JSON body with Gson. An
 * unparsable URL, a missing token, a non-200 status and I/O errors all yield an empty response
 * object, so callers see no files and no next page token.
 */
package eu.pelnemex.conversations.ui.backup;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.pelnemex.conversations.ui.ChatRestoreFilesListActivity;
import eu.pelnemex.conversations.ui.util.BackupUploadServiceHelper;

import java.io.IOException;

import kotlin.io.CloseableKt;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;

public final class GoogleDriveBackupRepository {
    public final ChatRestoreFilesListActivity context;
    public final GoogleSignInAccount googleAccount;

    public GoogleDriveBackupRepository(ChatRestoreFilesListActivity chatRestoreFilesListActivity, GoogleSignInAccount googleSignInAccount) {
        this.context = chatRestoreFilesListActivity;
        this.googleAccount = googleSignInAccount;
    }

    /**
     * Pass null for the first page, or the nextPageToken of a previous result to fetch the page
     * after it. The call blocks on the network, so it must not run on the main thread.
     */
    public final RestoreFilesResponseFromDrive fetchRestoreFiles(String str) {
        HttpUrl httpUrlBuild;
        try {
            HttpUrl.Builder builder = new HttpUrl.Builder();
            builder.parse$okhttp(null, BackupUploadServiceHelper.driveUrl("/drive/v3/files"));
            httpUrlBuild = builder.build();
        } catch (IllegalArgumentException unused) {
            // A base URL the builder cannot parse gives an empty result rather than an exception.
            httpUrlBuild = null;
        }
        if (httpUrlBuild == null) {
            return new RestoreFilesResponseFromDrive();
        }
        HttpUrl.Builder builderNewBuilder = httpUrlBuild.newBuilder();
        builderNewBuilder.addQueryParameter("orderBy", "recency desc");
        builderNewBuilder.addQueryParameter("spaces", "appDataFolder");
        builderNewBuilder.addQueryParameter("trashed", "false");
        builderNewBuilder.addQueryParameter("includeItemsFromAllDrives", "false");
        builderNewBuilder.addQueryParameter("fields", "*");
        builderNewBuilder.addQueryParameter("pageSize", "10");
        // Together these keep only untrashed app-data files whose name contains "myb", newest
        // first.
        builderNewBuilder.addQueryParameter("q", "name contains 'myb'");
        if (str != null) {
            builderNewBuilder.addQueryParameter("pageToken", str);
        }
        BackupUploadServiceHelper.Companion companion = BackupUploadServiceHelper.Companion;
        GoogleSignInAccount googleSignInAccount = this.googleAccount;
        ChatRestoreFilesListActivity chatRestoreFilesListActivity = this.context;
        BackupUploadServiceHelper.AccessTokenResponse accessToken = companion.getAccessToken(chatRestoreFilesListActivity, googleSignInAccount);
        // Without a token no request is made and the result is empty.
        if (accessToken == null) {
            return new RestoreFilesResponseFromDrive();
        }
        Request.Builder builder2 = new Request.Builder();
        builder2.url(builderNewBuilder.build());
        builder2.addHeader("Authorization", "Bearer " + accessToken.getAccessToken());
        builder2.method("GET", null);
        Request requestBuild = builder2.build();
        try {
            OkHttpClient httpClient = companion.getHttpClient(chatRestoreFilesListActivity);
            RealCall realCall = new RealCall(httpClient, requestBuild, false);
            Response responseExecute = realCall.execute();
            try {
                // The body is read before the status check so that the text of a failed response
                // can be logged.
                String strString = responseExecute.body().string();
                int i = responseExecute.code();
                if (i == 200) {
                    RestoreFilesResponseFromDrive restoreFilesResponseFromDrive = (RestoreFilesResponseFromDrive) new Gson().fromJson(strString, new TypeToken<RestoreFilesResponseFromDrive>() {
                    }.getType());
                    // Only a 200 status is parsed, and the parsed list is filtered before it is
                    // returned.
                    restoreFilesResponseFromDrive.fixFilesList();
                    CloseableKt.closeFinally(responseExecute, null);
                    return restoreFilesResponseFromDrive;
                }
                Log.e("moya", "Unable to fetch backup files -> " + strString);
                CloseableKt.closeFinally(responseExecute, null);
            } catch (Throwable th) {
                // Other throwables still close the response and are then rethrown; only
                // IOException is caught below and logged.
                CloseableKt.closeFinally(responseExecute, th);
                throw th;
            }
        } catch (IOException e) {
            Log.e("moya", "Unable to fetch backup files", e);
        }
        return new RestoreFilesResponseFromDrive();
    }
}
