package eu.pelnemex.conversations.ui.conversation;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import eu.pelnemex.conversations.ui.XmppActivity;

import kotlin.collections.ArrayDeque;

/**
 * Wraps a TextToSpeech engine that is initialised asynchronously. Text requested before init
 * completes waits in pending. ready and tts are volatile because the init callback can run on
 * another thread.
 */
public final class TtsController {
    public volatile boolean ready;
    public volatile TextToSpeech tts;
    public final Context appContext;
    public final ArrayDeque pending;

    public TtsController(XmppActivity activity) {
        // Holds the application context rather than the activity, so the controller does not keep
        // the activity alive.
        this.appContext = activity.getApplicationContext();
        this.pending = new ArrayDeque();
    }

    /**
     * Listener with empty methods. It is installed so that progress callbacks are set but ignored.
     */
    public static final class NoOpUtteranceListener extends UtteranceProgressListener {
        public static final NoOpUtteranceListener INSTANCE = new NoOpUtteranceListener();

        @Override
        public final void onStart(String utteranceId) {
        }

        @Override
        public final void onDone(String utteranceId) {
        }

        @Override
        public final void onError(String utteranceId) {
        }
    }

    public static final class Companion {
    }
}
