/*
 * Serves the camera_bridge call in three steps that must come in order: handle registers the
 * handler, which keeps the page's CallBackFunction and asks the CameraCallback to begin; the
 * screen then calls openChooser; and the screen passes its activity result to
 * handleActivityResult, which uploads the picture and answers the page. responseCallback is the
 * state the steps share, and a second call before a result replaces the first, so only the latest
 * call is answered.
 */
package com.zenterix.yougong.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.FileUriUtils;
import com.zenterix.yougong.upload.ImageUploader;

import java.io.File;
import java.util.Collections;

/**
 * The page's camera_bridge call: once the screen has the camera permission the user takes a photo or picks one
 * from the album (request codes 1 and 2, handed back through handleActivityResult); the picture is uploaded and
 * the server's answer goes back to the page.
 */
public class CameraJsHandler extends BaseJsHandler {

    /**
     * May be null; the bridge call then stores its callback, but nothing here opens the chooser.
     */
    private final CameraCallback callback;
    private CallBackFunction responseCallback;
    /**
     * Set only when the camera is picked; the file name is fixed, so each new photo overwrites the
     * last one.
     */
    private File photoFile;

    public CameraJsHandler(BridgeWebView webView, JsBridgeRegistry registry, CameraCallback callback) {
        super(webView, registry);
        this.callback = callback;
    }

    @Override
    public void handle() {
        bridgeRegistry.register("camera_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                responseCallback = callBackFunction;
                if (callback != null) {
                    callback.onChooserRequested();
                }
            }
        });
    }

    public void openChooser(final Activity activity) {
        DialogHelper.showSingleChoiceDialog(activity, null, new CharSequence[]{"拍照", "从相册选择"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            photoFile = new File(activity.getCacheDir(), "bridge_camera.jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // FileProvider gives the camera app a content URI for the cache file;
                            // the authority must match a provider the app declares, or
                            // getUriForFile throws.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                                    "com.zenterix.photopicker.fileprovider", photoFile));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            activity.startActivityForResult(intent, 1);
                        } else {
                            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                        }
                    }
                });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Taken and cleared first so each call is answered once; a result that arrives with no
        // call pending returns at once.
        final CallBackFunction function = responseCallback;
        responseCallback = null;
        if (function == null) {
            return;
        }
        File file = null;
        if (resultCode == Activity.RESULT_OK) {
            // Any request code other than 1 that carries data is read as an album pick.
            if (requestCode == 1) {
                file = photoFile;
            } else if (data != null && data.getData() != null) {
                String path = FileUriUtils.getFilePath(context, data.getData());
                file = path == null ? null : new File(path);
            }
        }
        // Covers a cancel, an album item with no file path, and a camera that wrote no file; the
        // page gets code -1.
        if (file == null || !file.exists()) {
            function.onCallBack(buildErrorResponse(-1, "没有选择图片").toString());
            return;
        }
        final File image = file;
        new MainThreadTask<String>() {
            @Override
            public String compute() {
                return ImageUploader.uploadFilesTo(Collections.singletonList(image), "res/img/upload", "fileUp");
            }

            @Override
            public void deliver(String answer) {
                // A null upload reply becomes error -2; otherwise the reply text goes to the page
                // as is.
                function.onCallBack(answer != null ? answer : buildErrorResponse(-2, "图片上传失败").toString());
            }
        }.schedule();
    }

    public interface CameraCallback {
        void onChooserRequested();
    }
}
