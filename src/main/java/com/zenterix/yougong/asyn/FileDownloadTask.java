/*
 * Downloads a URL to a local file with OkHttp and reports the outcome through a listener.
 * doInBackground only builds a client and enqueues the request, so it returns null at once while
 * the transfer runs on OkHttp's callback thread. The response callback opens the target through
 * prepareFile, streams the body in 2048-byte chunks and then calls onSuccess or onFailure.
 * Cancelling the task sets a flag that the copy loop checks after each read.
 */
package com.zenterix.yougong.asyn;

import android.os.AsyncTask;
import android.util.Log;

import com.xue.http.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadTask extends AsyncTask {

    private String url;
    private String filePath;
    private DownloadListener listener;
    /**
     * Written by onCancelled and read by the copy loop on OkHttp's thread.
     */
    private boolean cancelled = false;

    public FileDownloadTask(String url, String filePath, DownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    protected String download(Object... params) {

        Request r = new Request.Builder().url(url).build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(HttpConfig.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS).readTimeout(HttpConfig.TIMEOUT, TimeUnit.MILLISECONDS).writeTimeout(HttpConfig.TIMEOUT, TimeUnit.MILLISECONDS);

        OkHttpClient client = builder.build();
        Call call = client.newCall(r);
        // The request runs asynchronously, so this method finishes before the file is written and
        // callers must rely on the listener, not the task result.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailure();
                }
                Log.e("download", "文件下载失败--" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status becomes an IOException so the catch below reports it
                    // through onFailure, the same way as a network error.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    // OkHttp reports -1 when the server sends no length.
                    long total = response.body().contentLength();
                    File file = prepareFile();

                    fos = new FileOutputStream(file);
                    long sum = 0;

                    while ((len = is.read(buf)) != -1) {
                        if (cancelled) {
                            break;
                        }
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, 1024 bytes read of a 4096-byte body gives 1024 / 4096 * 100
                        // = 25.
                        int progress = (int) (sum * 1.0f / total * 100);

                        Log.e("download", "progress=" + progress);
                    }
                    fos.flush();
                    Log.e("download", "文件下载成功");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    Log.e("download", "文件下载失败--" + e.getMessage());
                    if (listener != null) {
                        listener.onFailure();
                    }
                } finally {
                    // Each stream is closed in its own try, so an error closing the input still
                    // lets the output be closed.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });

        return null;
    }

    /**
     * Creates missing parent directories and an empty file; an error from createNewFile is ignored
     * here and shows up when FileOutputStream opens the path.
     */
    private File prepareFile() {
        File file = new File(filePath);

        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        return file;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return download(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Runs after super so the loop sees the flag on its next read.
        cancelled = true;
    }

    public interface DownloadListener {
        void onSuccess();

        void onFailure();
    }

}
