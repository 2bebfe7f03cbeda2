/*
 * Checks that the recording exists, then sends it and the text through
 * YougongApi.uploadVoiceSearch in an HttpTask and reports to the listener. Only onSuccess leads to
 * onUploaded; empty data, error, failure and cancel all call onUploadFailed, so the caller can't
 * tell them apart.
 */
package com.zenterix.yougong.helper;

import android.text.TextUtils;

import com.xue.http.model.HttpResult;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.SpeechUpload;

import java.io.File;

/** Uploads the recording of a voice search with the words heard (voice/search/upload), quietly. */
public class ImageSearchHelper {

    public interface ImageSearchListener {
        void onUploadFailed();

        /** fileName: the server's key of the uploaded recording. */
        void onUploaded(String fileName);
    }

    public static void upload(final String text, String filePath, final ImageSearchListener listener) {
        // A null or empty path, or a file that doesn't exist, fails at once on the calling thread
        // without any request.
        final File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (file == null || !file.exists()) {
            listener.onUploadFailed();
            return;
        }
        // Built with the application from SessionManager rather than a screen's context.
        new HttpTask<SpeechUpload>(SessionManager.getApplication()) {
            @Override
            public HttpResult<SpeechUpload> createRequest() {
                return YougongApi.uploadVoiceSearch(text, file);
            }

            @Override
            public void onSuccess(int statusCode, SpeechUpload data) {
                listener.onUploaded(data.getKey());
            }

            @Override
            public void onEmptyData(int statusCode, String msg) {
                listener.onUploadFailed();
            }

            @Override
            public void onError(int errorCode, String msg) {
                listener.onUploadFailed();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                listener.onUploadFailed();
            }

            @Override
            public void onCancelled() {
                listener.onUploadFailed();
            }
        }.start();
    }
}
