package com.zenterix.yougong.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import com.zenterix.tools.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Voice search input on the device's own recogniser (android.speech). start() listens, stop() ends the
 * recording and lets the recogniser answer. The sound it passes on is kept in a WAV file (16 kHz, 16-bit mono
 * PCM, as the recogniser records) that comes with the answer, for the upload of the voice search.
 */
public class SpeechRecognizer {

    public interface RecognizerListener {
        /** volume 0..30 while recording; data: the last sound received (may be empty). */
        void onVolumeChanged(int volume, byte[] data);

        /** Nothing recognised, or the recogniser failed; filePath: the recording. */
        void onError(String filePath);

        /** result: the words to search (originResult without its punctuation); filePath: the recording. */
        void onResult(String result, String originResult, String filePath);

        /** Nothing was said: back to waiting (the recording is gone). */
        void onIdle();
    }

    private static final int SAMPLE_RATE = 16000;

    private final Context context;
    private final RecognizerListener listener;
    private final android.speech.SpeechRecognizer recognizer;
    private File file;
    private RandomAccessFile out;
    private byte[] lastSound = new byte[0];

    public SpeechRecognizer(Context context, RecognizerListener listener) {
        this.context = context;
        this.listener = listener;
        recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new Listener());
    }

    public void start() {
        closeFile();
        try {
            file = File.createTempFile("speech_", ".wav", context.getCacheDir());
            out = new RandomAccessFile(file, "rw");
            out.write(new byte[44]); // the WAV header, written when the recording ends
        } catch (IOException e) {
            e.printStackTrace();
            closeFile();
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recognizer.startListening(intent);
    }

    public void stop() {
        recognizer.stopListening();
    }

    public void release() {
        recognizer.destroy();
        closeFile();
    }

    /** Ends the WAV file with its header; its path, or "" without one. */
    private String finishFile() {
        if (out == null) {
            return file == null ? "" : file.getPath();
        }
        try {
            int dataSize = (int) out.length() - 44;
            out.seek(0);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1)); // PCM
            out.writeShort(Short.reverseBytes((short) 1)); // mono
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String path = file.getPath();
        closeFile();
        return path;
    }

    private void closeFile() {
        IoUtils.closeQuietly(out);
        out = null;
    }

    private class Listener implements RecognitionListener {

        @Override
        public void onRmsChanged(float rmsdB) {
            // the recogniser's level runs about -2..10 dB
            listener.onVolumeChanged(Math.max(0, Math.min(30, Math.round((rmsdB + 2) * 2.5f))), lastSound);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            lastSound = buffer;
            if (out != null) {
                try {
                    out.write(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onResults(Bundle results) {
            String path = finishFile();
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
            String origin = texts == null || texts.isEmpty() ? "" : texts.get(0);
            String words = origin.replaceAll("[\\p{P}\\s]+", " ").trim();
            if (words.isEmpty()) {
                listener.onError(path);
            } else {
                listener.onResult(words, origin, path);
            }
        }

        @Override
        public void onError(int error) {
            String path = finishFile();
            if (error == android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                new File(path).delete();
                listener.onIdle();
            } else {
                listener.onError(path);
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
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
    }
}
