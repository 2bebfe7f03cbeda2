/*
 * Uploads PNG and JPEG files as one multipart form POST, first shrinking any file over 512 KB in
 * place. uploadFilesTo checks each file's extension, compresses it by decoding, scaling through
 * scaleBitmap and re-encoding over the same path, then adds it as a form part and sends a blocking
 * request with the session token. It returns the response body text on success and null otherwise.
 */
package com.zenterix.yougong.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zenterix.tools.LogUtils;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.tool.ConfigHolder;
import com.zenterix.yougong.tool.SecretTool;
import com.xue.http.client.ClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片压缩上传工具类
 */
public class ImageUploader {

    private static Bitmap scaleBitmap(Bitmap bitmap) {
        int dw, dh;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The longer side is capped at 1920 pixels while keeping the aspect ratio; e.g. 3840x2160
        // gives scale 2 and an output of 1920x1080, while images already within 1920 keep their
        // size.
        int maxSize = Math.max(w, h);
        float scale = 1;
        if (maxSize > 1920) {
            scale = maxSize / 1920f;
        }
        dw = (int) (w / scale);
        dh = (int) (h / scale);
        LogUtils.log("uploader", "dw == " + dw);
        LogUtils.log("uploader", "dh == " + dh);
        // ARGB_8888 keeps transparency; an opaque image uses RGB_565, which takes half the bytes
        // per pixel.
        Bitmap outputBitmap = Bitmap.createBitmap(dw, dh, bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, dw, dh), null);
        // The input bitmap is recycled here, so the caller must not use it after this call.
        bitmap.recycle();
        return outputBitmap;
    }

    public static String uploadFiles(List<File> files) {
        // Uses the default upload endpoint and the form field prefix file_up.
        return uploadFilesTo(files, "item/onnew/upload", "file_up");
    }

    public static String uploadFilesTo(List<File> files ,String apiName,String keyValue){
        if (files == null) {
            return null;
        }
        OkHttpClient client = ClientFactory.createBuilder(SecretTool.getOpensslSecretKey(SessionManager.getApplication())).build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (file == null) continue;
            String fileName = file.getName();
            // One file with no extension, or with one other than png, jpg or jpeg, aborts the
            // whole upload with null, even if earlier files were fine.
            if (!fileName.contains(".")) {
                return null;
            }
            String[] split = fileName.split("\\.");
            String fbz = split[split.length - 1];
            LogUtils.log("uploader", "pre file size == " + file.length() / 1024f / 1024f);
            MediaType fType;
            if ("png".equalsIgnoreCase(fbz)) {
                fType = MediaType.parse("image/png");
                // Compression overwrites the caller's file on disk, so the original bytes are not
                // kept.
                compressPng(file);
            } else if ("jpg".equalsIgnoreCase(fbz) || "jpeg".equalsIgnoreCase(fbz)) {
                fType = MediaType.parse("image/jpeg");
                compressJpeg(file);
            } else {
                return null;
            }
            LogUtils.log("uploader", "after file size == " + file.length() / 1024f / 1024f);

            RequestBody fileBody = RequestBody.create(fType, file);
            // Part names are the prefix plus the list index, e.g. file_up0, file_up1; a skipped
            // null entry leaves a gap in the numbering.
            builder.addFormDataPart(keyValue + i, file.getName(), fileBody);
        }
        MultipartBody build = builder.build();
        Request request = new Request.Builder()
                .url(ConfigHolder.getBaseUrl() + apiName)
                .header("token", SessionManager.getInstance().getToken())
                .post(build)
                .build();
        try {
            // execute() blocks the calling thread until the response arrives.
            Response response = client.newCall(request).execute();
            // Non-2xx responses and exceptions are only logged, and both fall through to return
            // null.
            if (response.isSuccessful()) {
                String resp = response.body().string();
                return resp;
            } else {
                LogUtils.log("uploader", "resp == " + response.message());
                LogUtils.log("uploader", "code == " + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 压缩png图片
     *
     * @param originImage 原始文件
     */
    private static void compressPng(File originImage) {
        try {
            // Files up to 512 KB (524288 bytes) are left untouched.
            if (originImage.length() > 1024f * 512f) {
                Bitmap bitmap = BitmapFactory.decodeFile(originImage.getPath());
                Bitmap outputBitmap = scaleBitmap(bitmap);
                // PNG is lossless, so the quality value 50 has no effect for this format; the size
                // drops only through scaling.
                outputBitmap.compress(Bitmap.CompressFormat.PNG, 50, new FileOutputStream(originImage));
                outputBitmap.recycle();
            }
        } catch (OutOfMemoryError | Exception outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

    /**
     * 压缩jpeg图片
     *
     * @param originImage 原始文件
     */
    private static void compressJpeg(File originImage) {
        try {
            if (originImage.length() > 1024f * 512f) {
                Bitmap bitmap = BitmapFactory.decodeFile(originImage.getPath());
                Bitmap outputBitmap = scaleBitmap(bitmap);
                // Same steps as the PNG path, but re-encoded as JPEG at quality 50, which lowers
                // the size beyond scaling alone.
                outputBitmap.compress(Bitmap.CompressFormat.JPEG, 50, new FileOutputStream(originImage));
                outputBitmap.recycle();
            }
        } catch (OutOfMemoryError | Exception outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

}
