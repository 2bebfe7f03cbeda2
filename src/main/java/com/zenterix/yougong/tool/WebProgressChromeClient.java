/*
 * Drives a WebView page's progress bar and answers its file-upload requests with a gallery or
 * camera pick. A chooser request stores its callback (uriCallback for the older openFileChooser
 * hooks, filePathCallback for onShowFileChooser), then either starts the gallery with request code
 * 17 or asks the listener to start capture; openCamera uses code 18. The hosting activity must
 * forward its results to handleActivityResult, which passes the picked Uri to onFileChosen. That
 * answers each pending callback once and clears it, first copying paths that contain Chinese
 * characters to a fixed storage file on a background task.
 */
package com.zenterix.yougong.tool;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenterix.tools.StorageUtils;
import com.zenterix.yougong.SessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebProgressChromeClient extends WebChromeClient {

    /**
     * Also supplies the context for chooser requests; if that context is not an Activity, nothing
     * is started and the callback stays pending.
     */
    private ProgressBar progressBar;

    /**
     * Pending callbacks; each is answered once and then set to null, so a later result cannot
     * reach it again.
     */
    private ValueCallback<Uri> uriCallback;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * handleActivityResult compares against the literal 18, so the two must change together.
     */
    private final int cameraRequestCode = 18;
    /**
     * Output Uri of the latest capture, read back when the camera result arrives because that
     * result carries no data Uri.
     */
    private Uri cameraImageUri;

    private WebChromeCallback listener;

    public WebProgressChromeClient(ProgressBar progressBar, WebChromeCallback listener) {
        this.progressBar = progressBar;
        this.listener = listener;
    }


    private void onFileChosen(Uri uri) {

        if (uri != null) {
            String filePath = FileUriUtils.getFilePath(SessionManager.getApplication(), uri);
            if (!TextUtils.isEmpty(filePath)) {
                // The callbacks are answered from the copy task's completion instead, which is why
                // this branch returns early.
                if (containsChinese(filePath)) {
                    String suffix = "";
                    // Keeps the extension, e.g. /sdcard/图片/a.jpg gives .jpg; a path whose only dot
                    // is at index 0 gets no suffix.
                    if (filePath.lastIndexOf(".") > 0) {
                        suffix = filePath.substring(filePath.lastIndexOf("."));
                    }

                    // The target name is fixed, so each copy overwrites the one before.
                    String newPath = StorageUtils.getStoragePath() + "/" + "yougong" + "/image_chooser_" +
                            "newPath" + suffix;
                    new CopyFileTask(filePath, newPath, new Runnable() {
                        @Override
                        public void run() {
                            Uri realUri = null;
                            File file = new File(newPath);
                            // A missing or empty copy yields null, so a failed copy reports no
                            // file instead of the original path.
                            if (file.exists() && file.length() > 0) {
                                realUri = Uri.parse("file:///" + newPath);
                            }

                            if (uriCallback != null) {
                                uriCallback.onReceiveValue(realUri);
                                uriCallback = null;
                            }

                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(realUri == null ? null : new Uri[]{realUri});
                                filePathCallback = null;
                            }
                        }
                    }).execute(0);
                    return;

                } else {
                    uri = Uri.parse("file:///" + filePath);
                }
            }
        }

        if (uriCallback != null) {
            uriCallback.onReceiveValue(uri);
            uriCallback = null;
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    /**
     * Camera requests go to the listener; with no listener nothing is started and the callback
     * stays pending.
     */
    private void openChooser(boolean openCamera) {
        Context context = progressBar.getContext();
        if (context instanceof Activity) {
            if (openCamera) {
                if (listener != null) {
                    listener.requestCapture();
                }
            } else {
                openGallery((Activity) context);
            }
        }
    }

    private boolean containsChinese(String name) {
        // Matches one CJK ideograph in U+4E00 to U+9FA5; find() is true if any single character
        // matches.
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        return m.find();
    }

    private void openGallery(Activity activity) {
        Intent intent;
        // Below API 19 the generic content picker is used; newer versions pick straight from
        // external images.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        activity.startActivityForResult(intent, 17);

    }

    public void openCamera(Activity activity) {

        int sdkVersion = Build.VERSION.SDK_INT;

        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = Environment.getExternalStorageDirectory();
            File photoFile = new File(dir, "camera.jpg");
            // The same camera.jpg in external storage is recreated each time, so only the latest
            // capture is kept.
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();

            Uri pictureUri;

            if (sdkVersion < Build.VERSION_CODES.N) {
                pictureUri = Uri.fromFile(photoFile);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                cameraImageUri = pictureUri;

            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                pictureUri = SessionManager.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                cameraImageUri = pictureUri;
            }
            activity.startActivityForResult(openCameraIntent, cameraRequestCode);

        } catch (Exception e) {
            // A failure is only logged: no activity starts and the pending callbacks stay
            // unanswered.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for codes 17 and 18, so the activity can route other results elsewhere; a
     * cancelled result still calls onFileChosen with null to release the page's callback.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean handled = false;
        if (requestCode == 17) {
            Uri uri = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }
            onFileChosen(uri);
            handled = true;
        } else if (requestCode == 18) {
            onFileChosen(resultCode == Activity.RESULT_OK ? cameraImageUri : null);
            handled = true;
        }
        return handled;
    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier unanswered callback gets null before it is replaced, so that request is not
        // left waiting.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        boolean openCamera = false;
        if (fileChooserParams != null) {
            openCamera = fileChooserParams.isCaptureEnabled();
        }
        openChooser(openCamera);
        // Returning true tells WebView the callback will be answered later.
        return true;
    }

    /**
     * Hooks for older WebView versions that take a single-Uri callback; only the three-argument
     * form can request the camera.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        uriCallback = uploadFile;
        openChooser(false);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        uriCallback = uploadFile;
        openChooser(false);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uriCallback = uploadFile;
        // capture 为 “camera” 时打开相机，否则打开相册
        openChooser(TextUtils.equals(capture, "camera"));
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }

    /**
     * Copies the file off the main thread, then runs the callback on the main thread whether or
     * not the copy worked.
     */
    private class CopyFileTask extends AsyncTask<Object, Object, Object> {


        private String sourcePath;
        private String targetPath;
        private Runnable callback;

        public CopyFileTask(String sourcePath, String targetPath, Runnable callback) {
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
            this.callback = callback;
        }


        private void copyFile(String oldPath, String newPath) {
            try {
                File sourceFile = new File(oldPath);
                File targetFile = new File(newPath);
                // The old target is removed first, so content left from an earlier copy cannot
                // remain.
                if (targetFile.exists()) {
                    targetFile.delete();
                }

                try {

                    File parent = targetFile.getParentFile();

                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    targetFile.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                int byteSum = 0;

                // If the source is missing, the target stays as the empty file created above,
                // which the callback treats as failure.
                if (sourceFile.exists()) { // 文件存在时
                    InputStream inputStream = new FileInputStream(oldPath); // 读入原文件
                    FileOutputStream fileOutputStream = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    int byteRead = 0;
                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        byteSum += byteRead; // 字节数 文件大小
                        System.out.println(byteSum);
                        fileOutputStream.write(buffer, 0, byteRead);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                System.out.println("复制单个文件操作出错");
                e.printStackTrace();

            }

        }

        @Override
        protected Object doInBackground(Object... params) {
            copyFile(sourcePath, targetPath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Implemented by the host to start capture; openCamera starts it with the request code that
     * handleActivityResult expects.
     */
    public interface WebChromeCallback {
        void requestCapture();
    }
}
