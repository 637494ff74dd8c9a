/*
 * Deletes the app's internal cache directory and, when it exists, the external one. It reports the
 * outcome in a toast and runs the callback only on success. Toast needs a Looper thread, so call
 * it from the UI thread.
 */
package eu.pelnemex.conversations.debug.settings;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import nu.bi.moya.R;

import org.apache.commons.io.FileUtils;

public final class AppCacheClearer
{
    public static final void clearAppCache(Context context,
            Runnable callback)
    {
        try
        {
            FileUtils.deleteDirectory(context.getCacheDir());
            // Null when shared storage is unavailable, in which case only the internal cache is
            // cleared.
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                FileUtils.deleteDirectory(externalCacheDir);
            }
            // Reached only if both deletions succeed. An IOException from the first deletion skips
            // the external directory, this toast and the callback.
            Toast.makeText(context, context.getString(R.string.debug_pref_cache_clear_success), Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.run();
            }
        } catch (IOException exception)
        {
            // Failure shows a long toast carrying the exception's message, and the callback does
            // not run.
            Toast.makeText(context, context.getString(R.string.debug_pref_cache_clear_error, exception.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    public interface SimpleCallBack {}
}
