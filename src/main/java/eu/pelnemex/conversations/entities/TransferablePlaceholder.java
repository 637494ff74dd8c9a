/*
 * Holds a fixed status with no work behind it: progress stays 0, start refuses and cancel does
 * nothing.
 */
package eu.pelnemex.conversations.entities;

/** Stands for a transfer that is no longer running (e.g. its file was deleted): only its status is left. */
public class TransferablePlaceholder implements Transferable {

	private final int status;

	public TransferablePlaceholder(final int status) {
		this.status = status;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public int getProgress() {
		return 0;
	}

	@Override
	public boolean start() {
		return false;
	}

	@Override
	public void cancel() {
	}
}
