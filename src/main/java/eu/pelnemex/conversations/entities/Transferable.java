/*
 * Lets a message show and control an upload or download through one set of status, progress, start
 * and cancel calls.
 */
package eu.pelnemex.conversations.entities;

/** The file transfer (upload or download) attached to a message. */
public interface Transferable {

	int STATUS_FAILED = 514;
	int STATUS_DOWNLOADING = 516;
	int STATUS_DELETED = 517;
	int STATUS_UPLOADING = 519;

	int getStatus();

	int getProgress();

	boolean start();

	void cancel();
}
