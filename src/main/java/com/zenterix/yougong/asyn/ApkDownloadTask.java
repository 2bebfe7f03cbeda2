/*
 * Downloads an APK over HTTP into the public Downloads folder, shows byte progress in a dialog
 * that back-press and outside touches cannot dismiss, and then opens the system installer on it.
 * onPreExecute builds the dialog on the caller's thread, and doInBackground streams the response
 * body while publishing progress. If any exception is thrown, resumeDownload re-requests the
 * remaining bytes with a Range header, with at most three attempts. The fields progress,
 * bytesDownloaded and totalBytes are shared by both download paths and the UI callbacks.
 * onPostExecute treats the download as complete only when progress equals totalBytes.
 */
package com.zenterix.yougong.asyn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.tool.UpgradeHelper;
import com.xue.support.view.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends ProgressTask<Integer, Void> {

    /**
     * Every fresh download writes to this same name and first deletes any earlier copy of it.
     */
    private final String apkName = "Store_App.apk";

    /**
     * Always set to bytesDownloaded, and the dialog's maximum is totalBytes, so the bar counts raw
     * bytes.
     */
    public int progress;
    /**
     * Copied into bytesDownloaded when doInBackground starts, and is 0 unless changed from
     * outside.
     */
    public int resumeOffset = 0;
    public int bytesDownloaded = 0;
    /**
     * Taken from Content-Length, which HttpURLConnection reports as -1 when unknown; in that case
     * the equality stop never matches, the loop ends at end of stream, and onPostExecute takes the
     * failure branch.
     */
    public int totalBytes = 0;

    private ProgressDialog progressDialog;
    private String downloadUrl;
    private Activity activity;
    private File apkFile;
    private boolean restartAfterInstall = false;
    private String versionName;
    /**
     * Counts resume attempts; onPreExecute resets it so each run gets three.
     */
    private int retryCount = 0;
    /**
     * Highest progress already pushed to the dialog, so that repeated publishes of the same value
     * send no message.
     */
    private int lastReported;

    /**
     * Message 0 refreshes the bar, 1 dismisses the dialog and starts the installer, and 2 cancels
     * the task and may exit the app.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.setProgress(progress);
                    break;
                case 1:
                    progressDialog.dismiss();
                    //安装apk
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 7.0 临时授权
                            Uri apkUri = FileProvider.getUriForFile(activity, "com.zenterix.photopicker.fileprovider", apkFile);
                            intent.setDataAndType(apkUri, activity.getContentResolver().getType(apkUri));

                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }

                    try {
                        // Request code 12 goes back to the activity's onActivityResult; a failure
                        // such as no installer activity is only logged.
                        activity.startActivityForResult(intent, 12);
                    } catch (Exception e) {
                        Log.i("upgrade", "handleMessage: " + e.toString());
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    cancel();
                    // Set by the constructor; when true, pressing the dialog's exit button also
                    // exits the app.
                    if (restartAfterInstall) {
                        UpgradeHelper.exitApp(activity);
                    }
                    break;
            }
        }
    };

    public ApkDownloadTask(Activity activity, String downloadUrl, String versionName, boolean restartAfterInstall) {
        super();
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
        this.restartAfterInstall = restartAfterInstall;
    }

    /**
     * 断点续传，出错时重试3次
     */
    private void resumeDownload() {
        //判断任务是否被取消
        if (isCancelled()) {
            return;
        }
        // The count rises before the check, so calls one to three download and a fourth returns
        // without doing anything.
        retryCount++;
        //最大重试次数为3次
        if (retryCount <= 3) {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setAllowUserInteraction(true);
                // Asks only for the missing tail; for example, after 4096 of 10000 bytes it sends
                // "bytes=4096-10000".
                conn.setRequestProperty("Range", "bytes=" + bytesDownloaded + "-" + totalBytes);
                InputStream inputStream = conn.getInputStream();
                // RandomAccessFile in "rw" mode keeps the bytes already written, unlike
                // FileOutputStream, which would truncate them.
                RandomAccessFile fos = new RandomAccessFile(apkFile, "rw");
                // Writing resumes at the first byte not yet stored.
                fos.seek(bytesDownloaded);
                byte buf[] = new byte[10240];
                int len = 0;
                while (true) {
                    // Published on every pass; onProgressUpdate drops values that did not grow.
                    publishProgress(progress);
                    len = inputStream.read(buf);
                    if (len == -1) {
                        publishProgress(progress);
                        break;
                    }
                    fos.write(buf, 0, len);
                    bytesDownloaded += len;
                    progress = bytesDownloaded;
                    // Stops as soon as the expected length is reached instead of waiting for end
                    // of stream.
                    if (bytesDownloaded == totalBytes) {
                        progress = totalBytes;
                        publishProgress(progress);
                        break;
                    }
                }
                inputStream.close();
                fos.close();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                //休眠指定时间
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Each failure waits 200 ms and recurses, so the retry count, not the call depth,
                // ends the chain.
                resumeDownload();
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Success needs a file and an exact byte match; for example, with Content-Length 5000000,
        // all 5000000 bytes must have been counted.
        if (apkFile != null && (progress == totalBytes)) {
            // 给下载的apk赋予读写权限
            String[] command = {"chmod", "777", apkFile.getAbsolutePath()};
            // chmod runs as a separate process that is started but not waited for, and an
            // IOException from it is only logged.
            ProcessBuilder builder = new ProcessBuilder(command);
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            uiHandler.sendEmptyMessage(1);

        } else {
            ToastUtils.showToast(activity, "升级包下载失败");
            progressDialog.dismiss();
            // On failure the dialog closes and the upgrade check runs again.
            UpgradeHelper.checkUpgrade(activity);
        }
    }

    /**
     * Ignores the values passed in and reads the progress field directly.
     */
    protected void onProgressUpdate(Integer... values) {
        if (progress > lastReported) {
            lastReported = progress;
            uiHandler.sendEmptyMessage(0);
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        retryCount = 0;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(R.string.update_title);
        progressDialog.setProgressStyle(1);
        if (!TextUtils.isEmpty(versionName)) {
            progressDialog.setMessage(activity.getString(R.string.updatedownloadasynctask_download, versionName));
        } else {
            progressDialog.setMessage("正在下载:");
        }

        // The only way out of the dialog: it posts message 2 and then closes the dialog.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.udpate_version_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uiHandler.sendEmptyMessage(2);
                dialog.cancel();
            }
        });

        progressDialog.show();
    }

    @Override
    protected Void doInBackground() {

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            // The result of mkdir is ignored; a failure shows up later when the file is opened.
            boolean ok = dir.mkdir();
        }

        if (dir == null) {
            dir = activity.getCacheDir();
        }

        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setAllowUserInteraction(true); // 设置是否允许用户交互，如输入密码等。
            totalBytes = conn.getContentLength();
            // Sizes the bar before any byte is read.
            progressDialog.setMax(totalBytes);
            InputStream inputStream = conn.getInputStream();
            apkFile = new File(dir, apkName);
            if (apkFile.exists() && apkFile.isFile()) {
                apkFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(apkFile);
            byte buf[] = new byte[10240];
            int len = 0;
            // bytesDownloaded starts at resumeOffset, while the file itself is written from its
            // start.
            bytesDownloaded = resumeOffset;
            while (true) {
                publishProgress(progress);
                len = inputStream.read(buf);
                if (len == -1) {
                    publishProgress(progress);
                    break;
                }
                fos.write(buf, 0, len);
                bytesDownloaded += len;
                progress = bytesDownloaded;
                // Same early stop as in resumeDownload.
                if (bytesDownloaded == totalBytes) {
                    publishProgress(progress);
                    break;
                }
            }
            inputStream.close();
            fos.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in connecting, reading or writing falls through to the ranged retry,
            // which continues from bytesDownloaded.
            resumeDownload();
        }
        return null;
    }
}
