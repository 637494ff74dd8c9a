/*
 * Decides where message files live and prepares outgoing ones. copyFileToPrivateStorage first
 * tries a compressed JPEG for pictures or a transcoded MP4 for videos, as the user's settings ask,
 * and otherwise copies the bytes unchanged. Each path sets message.relativeFilePath before getFile
 * resolves it under the app's files folder. Files reach other apps through a FileProvider uri, and
 * the media scanner is told only about files outside the private folders.
 */
package eu.pelnemex.conversations.persistance;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.otaliastudios.transcoder.Transcoder;

import eu.pelnemex.conversations.binu.util.VideoHandyUtils;
import eu.pelnemex.conversations.entities.BackupFile;
import eu.pelnemex.conversations.entities.DownloadableFile;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.ui.BackupFileUtils;
import eu.pelnemex.conversations.ui.profile.ProfileVideoCompression;
import eu.pelnemex.conversations.services.XmppConnectionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import nu.bi.moya.R;

/** Where the files of file and image messages are kept, and how they are handed to other apps. */
public class FileBackend {

	/** The longest side, and JPEG quality, of a picture sent compressed. */
	private static final int IMAGE_SIZE = 1920;
	/**
	 * Quality runs from 0 to 100 in Bitmap.compress.
	 */
	private static final int IMAGE_QUALITY = 75;
	/** How long a video's transcode may take before it is sent as it is. */
	private static final int VIDEO_TIMEOUT_MINUTES = 5;

	/**
	 * SimpleDateFormat isn't thread-safe, so each thread gets its own, and Locale.US keeps the
	 * digits ASCII whatever the device locale.
	 */
	public static final ThreadLocal<SimpleDateFormat> IMAGE_DATE_FORMAT =
			ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US));

	public final XmppConnectionService mXmppConnectionService;

	public FileBackend(final XmppConnectionService service) {
		this.mXmppConnectionService = service;
	}

	/** The app's own folder for message files (not scanned into the gallery). */
	public static File getConversationsDirectory(final Context context) {
		// Internal storage, removed along with the app.
		return new File(context.getFilesDir(), "files");
	}

	/** The path of that folder's sub-folder for one kind of file (e.g. Environment.DIRECTORY_DOCUMENTS). */
	public static String getConversationsDirectory(final Context context, final String type) {
		return new File(getConversationsDirectory(context), type).getAbsolutePath();
	}

	/** A content:// uri other apps may read file through (the app's FileProvider). */
	public static Uri getUriForFile(final Context context, final File file) {
		// The authority must match the FileProvider declared for the package with ".files", and
		// the file must lie under a path that provider exposes, or getUriForFile throws
		// IllegalArgumentException.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
	}

	/** True when path lies in one of the app's private folders, which the media scanner must not see. */
	public static boolean isInDirectoryThatShouldNotBeScanned(final Context context, final String path) {
		// getExternalFilesDir may return null when shared storage isn't available, and then only
		// the internal and cache folders count.
		final File external = context.getExternalFilesDir(null);
		return path.startsWith(context.getFilesDir().getAbsolutePath()) || path.startsWith(context.getCacheDir().getAbsolutePath())
				|| external != null && path.startsWith(external.getAbsolutePath());
	}

	/** Public folders (e.g. DCIM) are written only before scoped storage, with the storage permission. */
	public static boolean canUsePublicExternalStorage(final Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/** Where chat backups are written: a public folder, so that they outlive the app (a restore after a new install). */
	public static File getBackupDirectory() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Moya/Backup");
	}

	/** The newest readable backup in the backup folder, or null. */
	public BackupFile findBackupFile() {
		return BackupFileUtils.getLatestBackupFile(mXmppConnectionService);
	}

	public DownloadableFile getFile(final Message message) {
		return getFile(message, true);
	}

	/**
	 * The file of message: its relativeFilePath (absolute, or under the app's folder), else a name made of
	 * its uuid and the extension of its link. The message has no encrypted form here, so decrypted changes nothing.
	 */
	public DownloadableFile getFile(final Message message, final boolean decrypted) {
		final String path = message.relativeFilePath;
		// A path starting with "/" is used as it is, and any other path is taken relative to the
		// files folder. Without a path, a body whose link ends in .png gives the name uuid.png,
		// and a body with no extension gives just the uuid.
		if (path != null && path.startsWith("/")) {
			return new DownloadableFile(path);
		}
		if (path != null) {
			return new DownloadableFile(getConversationsDirectory(mXmppConnectionService), path);
		}
		final String extension = message.getBody() == null ? "" : MimeTypeMap.getFileExtensionFromUrl(message.getBody().trim());
		return new DownloadableFile(getConversationsDirectory(mXmppConnectionService), message.getUuid() + (extension.isEmpty() ? "" : "." + extension));
	}

	/** Copies uri's content to message's file in the app's folder, naming it after the type. */
	public void copyFileToPrivateStorage(final Message message, final Uri uri, final String type) throws IOException {
		// If the picture or video attempt returns false, the plain copy below sets
		// relativeFilePath again, over the one the failed attempt left.
		if (type != null && type.startsWith("image/") && copyImageToPrivateStorage(message, uri, type)) {
			return;
		}
		if (type != null && type.startsWith("video/") && copyVideoToPrivateStorage(message, uri)) {
			return;
		}
		// The extension comes from the MIME map, "image/png" giving "png"; an unknown or null type
		// gives a name with no extension.
		final String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
		message.relativeFilePath = message.getUuid() + (extension == null ? "" : "." + extension);
		final File file = getFile(message);
		file.getParentFile().mkdirs();
		try (InputStream in = mXmppConnectionService.getContentResolver().openInputStream(uri);
		     OutputStream out = new FileOutputStream(file)) {
			// A null stream is turned into an IOException for the caller.
			if (in == null) {
				throw new IOException("cannot read " + uri);
			}
			final byte[] buffer = new byte[8192];
			// The copy runs in 8 KiB chunks until read stops returning bytes.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		}
	}

	/**
	 * Writes uri's picture to message's file as a JPEG of at most IMAGE_SIZE pixels a side, as the
	 * "picture_compression" setting asks: "always", or "auto" for a picture that is larger or no JPEG;
	 * false when the picture is to be sent as it is ("never") or can't be read.
	 */
	private boolean copyImageToPrivateStorage(final Message message, final Uri uri, final String type) throws IOException {
		// When the setting is unset, the default comes from the app's resources.
		final String compression = PreferenceManager.getDefaultSharedPreferences(mXmppConnectionService)
				.getString("picture_compression", mXmppConnectionService.getString(R.string.picture_compression));
		final BitmapFactory.Options bounds = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels. An unreadable picture
		// leaves the sizes at or below zero, so side <= 0 sends it as it is.
		bounds.inJustDecodeBounds = true;
		try (InputStream in = mXmppConnectionService.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, bounds);
		}
		final int side = Math.max(bounds.outWidth, bounds.outHeight);
		// With "auto", a 1600x1200 JPEG goes as it is, while a 1600x1200 PNG or a 3000x2000 JPEG
		// is compressed.
		if ("never".equals(compression) || side <= 0
				|| ("auto".equals(compression) && side <= IMAGE_SIZE && "image/jpeg".equals(type))) {
			return false;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// This picks the largest power of two that keeps the decoded long side at least
		// IMAGE_SIZE. For side 4000, 4000/2 = 2000 is still at least 1920, so the size is 2;
		// 4000/4 = 1000 is not, so it stops and decodes at 2000.
		while (side / (options.inSampleSize * 2) >= IMAGE_SIZE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap;
		// A second stream is opened because the bounds decode used up the first.
		try (InputStream in = mXmppConnectionService.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		if (bitmap == null) {
			return false;
		}
		// scale never goes above 1, so pictures are never enlarged. A 2000x1500 decode becomes
		// 1920x1440.
		final float scale = Math.min(1f, IMAGE_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		message.relativeFilePath = message.getUuid() + ".jpg";
		final File file = getFile(message);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);
		}
		return true;
	}

	/**
	 * Writes uri's video to message's file as an MP4 whose longest side is at most 640 (360p) or 1280 (720p)
	 * pixels, as the "video_compression" setting asks; false when it is to be sent as it is ("uncompressed"),
	 * or the transcode fails (no codec for it) or takes longer than VIDEO_TIMEOUT_MINUTES.
	 */
	private boolean copyVideoToPrivateStorage(final Message message, final Uri uri) {
		// The setting string is mapped through fromRawValue, with the default from the app's
		// resources when unset.
		final ProfileVideoCompression compression = ProfileVideoCompression.fromRawValue(PreferenceManager.getDefaultSharedPreferences(mXmppConnectionService)
				.getString("video_compression", mXmppConnectionService.getString(R.string.video_compression)));
		if (compression == ProfileVideoCompression.VideoOriginal) {
			return false;
		}
		message.relativeFilePath = message.getUuid() + ".mp4";
		final File file = getFile(message);
		file.getParentFile().mkdirs();
		Future<Void> transcode = null;
		try {
			// The target long side is 640 for 360p and 1280 for any other compressing choice.
			transcode = Transcoder.into(file.getAbsolutePath())
					.addDataSource(mXmppConnectionService, uri)
					.setVideoTrackStrategy(VideoHandyUtils.getOptimalVideoStrategy(file, compression == ProfileVideoCompression.Video360p ? 640 : 1280))
					.setListener(new VideoHandyUtils())
					.transcode();
			// This blocks the calling thread for up to VIDEO_TIMEOUT_MINUTES. A timeout throws and
			// is caught below, where the transcode is cancelled.
			transcode.get(VIDEO_TIMEOUT_MINUTES, TimeUnit.MINUTES);
			// a video already within the size is not written again ("not needed"): it goes as it is
			if (file.length() > 0) {
				return true;
			}
		} catch (final Exception e) {
			Log.d("moya", "could not transcode " + uri + ", sending it as it is", e);
			if (transcode != null) {
				transcode.cancel(true);
			}
		}
		// Reached after a failure or an empty output. The leftover file is removed so the caller's
		// plain copy starts fresh.
		file.delete();
		return false;
	}

	/** Tells the media scanner about file (added or removed), unless it lies in the app's private folders. */
	public void updateMediaScanner(final File file) {
		if (!isInDirectoryThatShouldNotBeScanned(mXmppConnectionService, file.getAbsolutePath())) {
			// The MIME types are passed as null so the scanner works them out itself, and no
			// completion callback is asked for.
			MediaScannerConnection.scanFile(mXmppConnectionService, new String[]{file.getAbsolutePath()}, null, null);
		}
	}
}
