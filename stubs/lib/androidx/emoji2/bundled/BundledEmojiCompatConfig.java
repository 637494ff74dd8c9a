// Stand-in for androidx.emoji2:emoji2-bundled, which no registry here serves. The real library
// ships an emoji font in its assets; this build has none, so loading reports failure and
// EmojiCompat leaves emoji to the system font.
package androidx.emoji2.bundled;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(@NonNull Context context) {
        super(loaderCallback -> loaderCallback.onFailed(
                new IllegalStateException("no bundled emoji font in this build")));
    }
}
