package eu.pelnemex.conversations.entities;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** A message's file, knowing its type from its name. */
public class DownloadableFile extends File {

	public DownloadableFile(final File parent, final String name) {
		super(parent, name);
	}

	public DownloadableFile(final String path) {
		super(path);
	}

	/** The type of the file's extension, else "application/octet-stream". */
	public String getMimeType() {
		final String name = getName();
		final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
		return mime == null ? "application/octet-stream" : mime;
	}
}
