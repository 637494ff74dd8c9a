/*
 * Downloads a message's link on the service's connect executor, writing the file and tracking
 * status and progress in volatile fields that the UI reads from other threads. start() builds the
 * HTTP call, marks the download running and hands the work off. When the download succeeds the
 * message gets its file and type and drops this transferable; when it fails it gets a placeholder.
 * cancel() stops a running call, or detaches an offer that never started.
 */
package eu.pelnemex.conversations.http;

import android.util.Log;

import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.Transferable;
import eu.pelnemex.conversations.entities.TransferablePlaceholder;
import eu.pelnemex.conversations.services.XmppConnectionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the file a message links to (its body) into the message's file; once done the message is a file or
 * image message with its file here.
 */
public class HttpDownloadConnection implements Transferable {

	private final HttpConnectionManager mHttpConnectionManager;
	private final Message message;
	/**
	 * Starts as an offer: the download is attached but not yet running.
	 */
	private volatile int status = STATUS_OFFER;
	private volatile int progress;
	private volatile Call call;

	static final int STATUS_OFFER = 515;

	HttpDownloadConnection(final HttpConnectionManager manager, final Message message) {
		this.mHttpConnectionManager = manager;
		this.message = message;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public boolean start() {
		// A second start while already downloading does nothing, so only one call runs per
		// connection.
		if (status == STATUS_DOWNLOADING) {
			return false;
		}
		status = STATUS_DOWNLOADING;
		final XmppConnectionService service = mHttpConnectionManager.mXmppConnectionService;
		final String url = message.getBody().trim();
		try {
			// OkHttp rejects a body that is not an http or https URL with
			// IllegalArgumentException, so the download fails before any work is queued.
			call = mHttpConnectionManager.client.newCall(new Request.Builder().url(url).build());
		} catch (final IllegalArgumentException e) {
			Log.d("moya", "cannot download " + url, e);
			status = STATUS_FAILED;
			return false;
		}
		// The blocking transfer runs on the executor, so start() returns at once.
		service.mConnectExecutor.execute(() -> {
			try (Response response = call.execute()) {
				if (!response.isSuccessful()) {
					throw new java.io.IOException("HTTP " + response.code());
				}
				// contentLength is -1 when the server gives no length.
				final long length = response.body().contentLength();
				final File file = service.fileBackend.getFile(message);
				// Makes the folders for the message's file, since writing fails when they are
				// missing.
				file.getParentFile().mkdirs();
				try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
					final byte[] buffer = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
						done += n;
						// done * 100 is computed in long before the division, so large files do
						// not overflow: 50000 of 200000 bytes gives 25. With no length known,
						// progress stays 0.
						progress = length > 0 ? (int) (done * 100 / length) : 0;
					}
				}
				// Set only after the file is fully written, so a failed download never points the
				// message at a partial file.
				message.relativeFilePath = file.getName();
				final String mime = message.getMimeType();
				// The type comes from the message's mime type: "image/png" gives TYPE_IMAGE, and
				// anything else, or no mime type, gives TYPE_FILE.
				message.setType(mime != null && mime.startsWith("image/") ? Message.TYPE_IMAGE : Message.TYPE_FILE);
				message.setTransferable(null);
			} catch (final Exception e) {
				Log.d("moya", "download of " + url + " failed", e);
				status = STATUS_FAILED;
				// A call stopped by cancel() shows as deleted, and any other error shows as
				// failed.
				message.setTransferable(new TransferablePlaceholder(call.isCanceled() ? STATUS_DELETED : STATUS_FAILED));
			}
			// Runs after both the success and the failure path, so the stored message and the UI
			// always get the outcome.
			service.updateMessage(message, true);
			service.updateConversationUi();
		});
		// Shows the downloading state right away, before the executor picks up the work.
		service.updateConversationUi();
		return true;
	}

	@Override
	public void cancel() {
		// call is read once, so the null check and cancel() act on the same call.
		final Call running = call;
		if (running != null) {
			running.cancel();
		} else {
			// Before start() there is no call to stop, so the offer is simply removed from the
			// message.
			message.setTransferable(null);
			mHttpConnectionManager.mXmppConnectionService.updateConversationUi();
		}
	}
}
