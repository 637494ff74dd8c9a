/*
 * Handles the TextToSpeech init result for a TtsController. On success it marks the controller
 * ready and speaks the newest pending text. On failure it shuts the engine down, clears the
 * reference and drops all queued text, so the next speakIfReady creates a fresh engine.
 */
package eu.pelnemex.conversations.ui.conversation;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import kotlin.collections.ArrayDeque;

public final class TtsController$$ExternalSyntheticLambda0 implements TextToSpeech.OnInitListener {
    public final TtsController controller;

    public TtsController$$ExternalSyntheticLambda0(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public final void onInit(int status) {
        TtsController controller = this.controller;
        // TextToSpeech.SUCCESS is 0, so any other status counts as failure.
        controller.ready = status == 0;
        if (!controller.ready) {
            Log.w("TtsController", "TTS init failed: status=" + status);
            TextToSpeech tts = controller.tts;
            if (tts != null) {
                tts.shutdown();
            }
            controller.tts = null;
            controller.pending.clear();
            return;
        }
        TextToSpeech tts = controller.tts;
        if (tts != null) {
            // Installs a listener whose callbacks do nothing.
            tts.setOnUtteranceProgressListener(TtsController.NoOpUtteranceListener.INSTANCE);
        }
        // only the most recently queued text is spoken, older ones are dropped
        ArrayDeque pending = controller.pending;
        String text = (String) (pending.isEmpty() ? null : pending.removeLast());
        if (text != null) {
            controller.pending.clear();
            // Reads the volatile field again rather than reusing the earlier local, so a null
            // written by release in between is seen and nothing is spoken.
            TextToSpeech speaker = controller.tts;
            if (speaker != null) {
                // Mode 0 is TextToSpeech.QUEUE_FLUSH, which replaces anything still being spoken.
                speaker.speak(text, 0, null, "moya-message");
            }
        }
    }
}
