/*
 * Models where a conversation's wallpaper comes from as a closed set of value types: a stateless
 * default, an image identified by a URI string, or a packed ARGB colour. Each variant defines
 * equality on its own payload, so two sources are equal only when they are the same variant
 * holding the same URI or colour value.
 */
package eu.pelnemex.conversations.ui.conversation;

/** Source of the conversation wallpaper. */
public interface WallpaperSource {
  final class Default implements WallpaperSource {
    /**
     * Shared instance for convenience; equality does not rely on identity, since any Default
     * equals any other.
     */
    public static final Default INSTANCE = new Default();

    @Override
    public boolean equals(final Object o) {
      return o instanceof Default;
    }

    @Override
    public int hashCode() { return 1972905328; }

    @Override
    public String toString() { return "Default"; }
  }

  final class Image implements WallpaperSource {
    /** Image URI as a string. */
    public final String uri;

    public Image(final String uri) {
      this.uri = uri;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof final Image image)) {
        return false;
      }
      // Comparison is by exact string content, so two spellings of the same location count as
      // different wallpapers.
      return uri.equals(image.uri);
    }

    @Override
    public int hashCode() {
      return uri.hashCode();
    }

    @Override
    public String toString() {
      return "Image(uri=" + uri + ")";
    }
  }

  final class Color implements WallpaperSource {
    /** The packed ARGB color value. */
    public final int argb;

    public Color(final int argb) {
      this.argb = argb;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof final Color color)) {
        return false;
      }
      return argb == color.argb;
    }

    @Override
    public int hashCode() {
      // The ARGB int is used directly as the hash, so equal colours always hash equally.
      return argb;
    }

    @Override
    public String toString() {
      return "Color(argb=" + argb + ")";
    }
  }
}
