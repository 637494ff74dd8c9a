package eu.pelnemex.conversations.ui.conversation.messages;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory click-count map for the "Read more →" inline span.
 *
 * Backed by a fixed-capacity LinkedHashMap with LRU eviction so the map
 * can't grow without bound across long sessions — each entry is a tiny
 * (stableKey → count) pair.
 */
public final class ReadMoreClicks {

  public static final class ClickCountMap extends LinkedHashMap<String, Integer> {
    @Override
    protected final boolean removeEldestEntry(@NonNull Map.Entry<String, Integer> entry) {
      // Evicts the least recently accessed entry once an insert pushes the size past 256.
      return super.size() > 256;
    }

    public ClickCountMap(int initialCapacity, float loadFactor, boolean accessOrder) {
      super(initialCapacity, loadFactor, accessOrder);
    }
  }

  // accessOrder=true ordered LRU
  public static final ClickCountMap clicks =
          new ClickCountMap(16, 0.75f, true);

  /** Read the current click count for a stable key (without bumping). */
  public static int count(@NonNull String stableKey) {
    // All access must lock on clicks, since get on an access-ordered map reorders entries.
    synchronized (clicks) {
      Integer c = clicks.get(stableKey);
      // An unseen key reports 1, not 0.
      return c == null ? 1 : c;
    }
  }

  /** Counts one more read-more click for a stable key. */
  public static void increment(@NonNull String stableKey) {
    synchronized (clicks) {
      clicks.put(stableKey, count(stableKey) + 1);
    }
  }
}
