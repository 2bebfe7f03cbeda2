/*
 * Uploads a PNG or JPEG file to the cart-scan endpoint as a multipart form and returns the
 * response body text, or null on any failure. Files larger than 512 KiB are first shrunk in place.
 * Each is decoded, scaled so its longer side is at most 1920 px, and re-encoded at quality 50 over
 * the original file. The caller's file therefore changes before it is uploaded. The request
 * carries the session token and uses a client from ClientFactory keyed with SecretTool's secret.
 */
package com.zenterix.yougong.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.LogUtils;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.tool.ConfigHolder;
import com.zenterix.yougong.tool.SecretTool;
import com.xue.http.client.ClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageEncoder {

    /**
     * Built once, when the class is initialized, from the base URL that ConfigHolder returns at
     * that moment.
     */
    private static final String scanUrl = ConfigHolder.getBaseUrl()+"shopping/cart/scan";

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static Bitmap scaleBitmap(Bitmap bitmap){//原图片会被销毁
        int ow = bitmap.getWidth();//原始宽
        int oh = bitmap.getHeight();//原始高
        // Only the longer side decides the ratio. For 3840x2160, max is 3840 and scale is 2.0,
        // giving 1920x1080. At 1920 px or less, scale stays 1 and the image is redrawn at its own
        // size.
        int max = Math.max(ow, oh);
        float scale = 1;
        if (max > 1920) {
            scale = max / 1920.0f;
        }
        int dw = (int) (ow/scale); // 压缩后的宽度
        int dh = (int) (oh/scale); // 压缩后的高度
        LogUtils.log("devlog", "dw == " + dw);
        LogUtils.log("devlog", "dh == " + dh);
        // RGB_565 stores no alpha channel, so transparent pixels do not survive the redraw.
        Bitmap b = Bitmap.createBitmap(dw, dh, Bitmap.Config.RGB_565);//创建一个空的bitmap,大小为dw dh
        Canvas c = new Canvas(b);//创建一个以b为画布的画布
        Rect rect = new Rect(0,0, dw, dh);//目标矩形
        //将整个bitmap画到新的bitmap的rect区域上
        //paint参数设为null即可
        c.drawBitmap(bitmap, null, rect, null);//画
        bitmap.recycle();//销毁原始的bitmap
        return b;
    }

    public static String uploadScanImage(File file){
        if(file == null)return null;
        String fileName = file.getName();
        String extension;
        // The extension is the text after the last dot, so "scan.v2.JPG" gives "JPG", which is
        // compared case-insensitively. A name without a dot is rejected with null.
        if(fileName.contains(".")){
            String[] array = fileName.split("\\.");
            extension = array[array.length-1];
        }else{
            return null;
        }
        LogUtils.log("devlog", "pre file size == "+file.length()/1024f/1024f);
        MediaType mediaType;
        if("png".equalsIgnoreCase(extension)){
            mediaType = MediaType.parse("image/png");
            // Compression overwrites the file passed in, and the upload below reads the rewritten
            // bytes.
            compressPng(file);
        }else if("jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension)){
            mediaType = MediaType.parse("image/jpeg");
            compressJpeg(file);
        }else{
            return null;
        }
        LogUtils.log("devlog", "after file size == "+file.length()/1024f/1024f);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(120000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(120000L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(120000L, TimeUnit.MILLISECONDS);

        // The request is sent with this ClientFactory client.
        OkHttpClient.Builder clientBuilder1 = ClientFactory.createBuilder(SecretTool.getOpensslSecretKey(SessionManager.getApplication()));
        OkHttpClient client = clientBuilder1.build();
        // The file travels in one form part named "file_up0", with its original file name.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file_up0", file.getName(), RequestBody.create(mediaType, file))
                .build();
        Request request = new Request.Builder()
                .url(scanUrl)
                .addHeader("token", SessionManager.getInstance().getToken())
                .post(body)
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            // A non-2xx response logs its message and code and returns null. Exceptions also end
            // in null.
            if(response.isSuccessful()){
                return response.body().string();
            }else{
                LogUtils.log("devlog", "resp == "+response.message());
                LogUtils.log("devlog", "code == "+response.code());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void compressPng(File file) {
        try {
            // The threshold is 512*1024 = 524288 bytes. Smaller files are uploaded unchanged.
            if(file.length() > 512*1024){
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                // scaleBitmap recycles the decoded original, so only the returned bitmap may be
                // used from here on.
                bitmap = scaleBitmap(bitmap);
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless and the quality value does not reduce it. The size drop comes
                // from the scaling.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                bitmap.recycle();
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void compressJpeg(File file){
        try {
            // Uses the same 524288-byte threshold and scaling as compressPng. Here quality 50 does
            // apply, because JPEG is lossy.
            if(file.length() > 512*1024){
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                bitmap = scaleBitmap(bitmap);
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                bitmap.recycle();
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
