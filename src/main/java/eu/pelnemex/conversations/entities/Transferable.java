package eu.pelnemex.conversations.entities;

/** The file transfer (upload or download) attached to a message. */
public interface Transferable {

	int getStatus();

	int getProgress();

	boolean start();

	void cancel();
}
