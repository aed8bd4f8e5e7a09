/*
 * Speaks single words through the Android TextToSpeech engine, held in one shared instance that
 * creates the engine lazily on the first word. The engine starts asynchronously, so until onInit
 * reports back the latest request waits in the pending fields and onInit speaks it. When start-up
 * fails, the next call shuts that engine down and builds a new one. Each word flushes the queue,
 * so a new word cuts off the one still playing.
 */
package study.english.core.sound;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.LogUtil;

import java.util.Locale;

/**
 * Speaks a word with the device's text-to-speech, at the English sound volume of the settings.
 */
public class WordSoundPlayer {
    /**
     * Created once per process; getInstance is synchronized so two threads cannot each build one.
     */
    private static WordSoundPlayer instance = null;
    private final Context context;
    private TextToSpeech tts;
    private boolean ready = false;
    /**
     * Only one request is kept: a second call made while the engine is starting overwrites the
     * first, so only the last word is spoken.
     */
    private String pendingWord, pendingLang;
    private UtteranceProgressListener pendingListener;
    private boolean initFailed = false;

    private WordSoundPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WordSoundPlayer getInstance(Context context) {
        if (instance == null) instance = new WordSoundPlayer(context);
        return instance;
    }

    /**
     * Speaks word in lang (e.g. "en"); the listener, when given, hears the utterance's progress.
     */
    public void doPlayWord(String word, String lang, UtteranceProgressListener listener) {
        // Null or empty words return at once and never start the engine.
        if (word == null || word.isEmpty()) return;
        if (tts == null || initFailed) {
            if (tts != null) tts.shutdown();
            initFailed = false;
            pendingWord = word;
            pendingLang = lang;
            pendingListener = listener;
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    ready = status == TextToSpeech.SUCCESS;
                    initFailed = !ready;
                    // The pending word is cleared either way, so a failed start drops it rather
                    // than speaking it later.
                    if (ready && pendingWord != null) speak(pendingWord, pendingLang, pendingListener);
                    pendingWord = null;
                }
            });
        } else if (ready) {
            speak(word, lang, listener);
        } else {
            pendingWord = word;
            pendingLang = lang;
            pendingListener = listener;
        }
    }

    private void speak(String word, String lang, UtteranceProgressListener listener) {
        try {
            tts.setLanguage(new Locale(lang));
            tts.setOnUtteranceProgressListener(listener);
            Bundle params = new Bundle();
            // The volume setting is divided by 100 for the engine's 0 to 1 range, e.g. 70 becomes
            // 0.7f.
            params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, ConfigManager.getInstance(context).getEnglishVolume() / 100f);
            // The word doubles as the utterance id, so the listener's callbacks receive the word
            // itself as their id.
            tts.speak(word, TextToSpeech.QUEUE_FLUSH, params, word);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
