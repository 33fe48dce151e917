package com.intel.context.provider.audio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.AudioRecognition;
import com.intel.context.item.ContextType;
import com.intel.context.item.audioRecognition.AudioKey;
import com.intel.context.item.audioRecognition.AudioKeyType;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.util.Utils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * AUDIO_RECOGNITION provider: listens through Android's SpeechRecognizer and publishes the
 * predefined commands of AudioKeyType found in what was heard.
 */
public final class AudioRecognitionProvider implements IStateProvider {
    private static final String TAG = AudioRecognitionProvider.class.getSimpleName();

    private Context context;
    private IProviderPublisher publisher;
    private SpeechRecognizer recognizer = null;
    private boolean running = false;

    /**
     * SpeechRecognizer may only be used from the main thread, so every call to it is posted there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @inheritDoc
     */
    @Override
    public final void start(Context context, IProviderPublisher publisher, Bundle settings) throws ContextProviderException {
        Utils.requirePermission(context, Manifest.permission.RECORD_AUDIO);
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            throw new ContextProviderException("Speech recognition not available");
        }

        this.context = context;
        this.publisher = publisher;
        running = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                recognizer = SpeechRecognizer.createSpeechRecognizer(AudioRecognitionProvider.this.context);
                recognizer.setRecognitionListener(listener);
                listen();
            }
        });
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void stop() {
        running = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recognizer != null) {
                    recognizer.destroy();
                    recognizer = null;
                }
            }
        });
    }

    private void listen() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizer.startListening(intent);
    }

    /**
     * The commands found in the recognizer's results, each once with the best confidence (0-100)
     * of the results that hold it; null confidence when the recognizer gives no scores.
     */
    private static List<AudioKey> findCommands(List<String> heard, float[] scores) {
        Map<AudioKeyType, Double> best = new EnumMap<AudioKeyType, Double>(AudioKeyType.class);
        for (int i = 0; i < heard.size(); i++) {
            String text = heard.get(i) == null ? "" : lettersOf(heard.get(i));
            Double probability = (scores != null && i < scores.length) ? Double.valueOf(Math.round(scores[i] * 100)) : null;
            for (AudioKeyType type : AudioKeyType.values()) {
                // "ZEN_PHONE" is matched by "zen phone" and "ZenPhone" alike: letters only, lower case.
                if (!text.contains(lettersOf(type.name()))) {
                    continue;
                }
                Double known = best.get(type);
                if (!best.containsKey(type) || (probability != null && (known == null || probability > known))) {
                    best.put(type, probability);
                }
            }
        }
        List<AudioKey> keys = new ArrayList<AudioKey>();
        for (Map.Entry<AudioKeyType, Double> entry : best.entrySet()) {
            keys.add(new AudioKey(entry.getKey(), entry.getValue()));
        }
        return keys;
    }

    private static String lettersOf(String text) {
        return text.toLowerCase(Locale.US).replaceAll("[^a-z]", "");
    }

    private final RecognitionListener listener = new RecognitionListener() {
        @Override
        public void onResults(Bundle results) {
            List<String> heard = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (heard != null) {
                List<AudioKey> keys = findCommands(heard, results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES));
                if (!keys.isEmpty()) {
                    publisher.updateState(new AudioRecognition(keys));
                }
            }
            // Listening goes on until stop.
            if (running && recognizer != null) {
                listen();
            }
        }

        @Override
        public void onError(int error) {
            if (!running || recognizer == null) {
                return;
            }
            // Silence or speech without a match only ends one session; any other error ends
            // listening and is reported.
            if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                listen();
            } else {
                Log.e(TAG, "Speech recognizer error " + error);
                publisher.onError(new ContextError("Speech recognizer error " + error, ErrorCode.PROVIDER_ERROR,
                        ContextType.AUDIO_RECOGNITION));
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
