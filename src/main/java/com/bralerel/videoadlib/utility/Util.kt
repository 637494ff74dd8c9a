/*
 * Static helpers for the ad library. They manage an "ads" folder under the app's private files dir
 * and name each ad's local file from its vapId plus the extension of its video location. They also
 * look up ads by vapId and do arithmetic on Unix-second timestamps. adBasePath creates the folder
 * the first time it is called, and generateFileName and isFileExists go through it, so callers
 * need no setup step.
 */
package com.bralerel.videoadlib.utility

import android.content.Context
import android.net.NetworkCapabilities
import android.util.Log
import com.bralerel.videoadlib.models.AdType
import com.bralerel.videoadlib.models.Advertisement
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Util {
    companion object {
        private val tag = Util::class.java.name
        val supportedNetworkTransports =
            listOf(
                NetworkCapabilities.TRANSPORT_WIFI,
                NetworkCapabilities.TRANSPORT_CELLULAR,
                NetworkCapabilities.TRANSPORT_ETHERNET,
                NetworkCapabilities.TRANSPORT_BLUETOOTH,
            )
        val IMAGE_TYPE = AdType.IMAGE

        /**
         * mkdir (not mkdirs) is enough because filesDir always exists. Its result is ignored, so a
         * failed create shows up only later, when files are used.
         */
        fun adBasePath(context: Context) = File(context.filesDir, "ads").apply {
            if (!exists()) {
                mkdir()
            }
        }

        /**
         * Deletes only plain files directly inside the ads folder, and subfolders are left alone.
         * A null listing is treated as an empty folder.
         */
        fun deleteAllFiles(context: Context) {
            val adFolder = adBasePath(context)
            if (adFolder.exists() && adFolder.isDirectory) {
                val files = adFolder.listFiles()?: arrayOf<File>()
                val filesOnly = files.filter { !it.isDirectory }
                filesOnly.forEach { it.delete()}
            }
        }


        /**
         * Expects seconds, not milliseconds, and always formats in UTC. For example, 0 gives
         * "1970-01-01 00:00:00" and 86400 gives "1970-01-02 00:00:00".
         */
        fun formatUnix(unix: Long): String {
            val simpleDateFormatNow = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            simpleDateFormatNow.timeZone = TimeZone.getTimeZone("UTC")
            return simpleDateFormatNow.format(Date(unix * 1000))
        }

        /**
         * A linear scan that returns the first ad whose vapId matches. It returns null for a null
         * list or when nothing matches.
         */
        fun getAdvertisement(vapId: Int, list: List<Advertisement>?): Advertisement? {
            var advertisement: Advertisement? = null
            if (list != null) {
                for (advertisement_ in list) {
                    if (advertisement_.vapId == vapId) {
                        advertisement = advertisement_
                        break
                    }
                }
            }
            return advertisement
        }

        fun generateFileName(advertisement: Advertisement): String {
            return ("" + advertisement.vapId
                    + "."
                    + formatExtension(advertisement.videoLocation, advertisement))
        }

        /**
         * Only the last path segment is checked for a dot, after cutting at both '/' and the
         * platform separator. Without a dot, the extension falls back to "jpg" for IMAGE ads and
         * "mp4" otherwise. For example, "a/b/movie" on an IMAGE ad gives "jpg".
         */
        private fun formatExtension(videoLocation: String, advertisement: Advertisement): String {
            // Take the file name after the last path separator
            val extension = videoLocation.substringAfterLast('/', videoLocation)
                .let { it.substringAfterLast(File.separatorChar, it) }

            return if (extension.contains('.')) {
                extension.substringAfterLast('.', extension)
            } else {
                if (advertisement.type == IMAGE_TYPE) "jpg" else "mp4"
            }
        }


        /**
         * Whole Unix seconds, with milliseconds truncated. This is the same unit formatUnix takes.
         */
        fun getCurrentDateTimeUnix(): Long {
            return Calendar.getInstance().timeInMillis / 1000
        }


        /**
         * Plain stop minus start, so the result is negative when stop comes before start. Its unit
         * is whatever the caller passes in.
         */
        fun getTimeDifferenceBetweenStartAndStop(startTime: Long, stopTime: Long): Long {
            val timeDifference = stopTime - startTime
            Log.d(tag, "TIME DURATION: $timeDifference")
            return timeDifference
        }

        /**
         * Seconds elapsed since a Unix-seconds timestamp. A timestamp in the future gives a
         * negative value.
         */
        fun getTimeDifferenceFromNow(timeToReference: Long): Long {
            val timeDiff = getCurrentDateTimeUnix() - timeToReference
            Log.d(tag, "TIME DIFF: $timeDiff")
            return timeDiff
        }

        /**
         * True when the ad's file already exists in the ads folder under its generated name. As a
         * side effect, it creates the folder if it is missing.
         */
        fun isFileExists(context: Context, advertisement: Advertisement): Boolean {
            return File(adBasePath(context), generateFileName(advertisement)).exists();
        }
    }
}
