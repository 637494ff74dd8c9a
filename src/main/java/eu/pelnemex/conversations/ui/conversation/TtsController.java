/*
 * Speaks message text through one lazily created TextToSpeech engine bound to the application
 * context. speakIfReady speaks at once when the engine is ready. Otherwise it queues the text and,
 * if no engine exists, starts one whose init callback speaks the newest queued text. release
 * clears the state and shuts the engine down, and a later speakIfReady then starts over.
 */
package eu.pelnemex.conversations.ui.conversation;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import eu.pelnemex.conversations.ui.XmppActivity;

import kotlin.collections.ArrayDeque;

public final class TtsController {
    /**
     * Written by the init callback and by release; true means tts finished initialising with
     * success.
     */
    public volatile boolean ready;
    public volatile TextToSpeech tts;
    public final Context appContext;
    public final ArrayDeque pending;

    public TtsController(XmppActivity activity) {
        // Holds the application context rather than the activity that was passed in.
        this.appContext = activity.getApplicationContext();
        this.pending = new ArrayDeque();
    }

    /** Speaks text now if the engine is ready, else starts it and speaks once it is. */
    public void speakIfReady(String text) {
        TextToSpeech engine = this.tts;
        if (this.ready && engine != null) {
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "moya-message");
            return;
        }
        // Text is queued while the engine starts; an engine already initialising is not replaced,
        // so repeated calls only grow the queue until init runs.
        this.pending.addLast(text);
        if (engine == null) {
            this.tts = new TextToSpeech(this.appContext, new TtsController$$ExternalSyntheticLambda0(this));
        }
    }

    /** Stops speaking and frees the engine. */
    public void release() {
        TextToSpeech engine = this.tts;
        this.tts = null;
        // Fields are cleared before shutdown, so any later speakIfReady sees no engine and creates
        // a new one.
        this.ready = false;
        this.pending.clear();
        if (engine != null) {
            engine.shutdown();
        }
    }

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
