/*
 * Downloads an image from a URL, checks that it decodes as a bitmap, and writes it as a JPEG into
 * the public Pictures directory under the given name. The HTTP client comes from ClientFactory,
 * keyed with SecretTool's secret for the application. After writing, a media-scanner broadcast
 * lets the gallery index the file. The outcome is reported as a DownloadResult: status 0 on
 * success, -1 with a retry message otherwise.
 */
package com.zenterix.yougong.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.DownloadResult;
import com.zenterix.yougong.tool.SecretTool;
import com.xue.http.client.ClientFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageDownloader {

    public static DownloadResult downloadImage(Context context, String url, String fileName){
        DownloadResult result = new DownloadResult();
        OkHttpClient.Builder clientBuilder = ClientFactory.createBuilder(SecretTool.getOpensslSecretKey(SessionManager.getApplication()));
        OkHttpClient client = clientBuilder.build();
        Request request = new Request.Builder().url(url).build();
        Response response;
        try {
            response = client.newCall(request).execute();
            // A non-2xx response throws nothing and falls through to the failure result below.
            if(response.isSuccessful()){
                byte[] imageBytes = response.body().bytes();
                // The image is decoded before any file is created, so content that is not an image
                // leaves no file behind. A null bitmap is turned into an IOException so it takes
                // the same failure path.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                if (bitmap == null) {
                    throw new IOException("image decode failed");
                }
                File imageFile = createImageFile(fileName);
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
                // The image is always re-encoded as JPEG at quality 100, whatever the source
                // format or the extension in fileName.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageFile.getPath())));
                context.sendBroadcast(scanFileIntent);
                result.setStatus(0);
                result.setMsg("图片下载成功");
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an unsuccessful response or any IOException from the request, decoding,
        // directory creation or writing.
        result.setStatus(-1);
        result.setMsg("图片下载失败，请重试");
        return result;
    }


    private static File createImageFile(String fileName) throws IOException {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picturesDir.exists()) {
            // mkdir creates only the last directory level, so a missing parent also ends in the
            // IOException.
            if (!picturesDir.mkdir()) {
                throw new IOException();
            }
        }

        File imageFile = new File(picturesDir, fileName);

        // An existing regular file with the same name is removed first. A directory with that name
        // is left in place.
        if (imageFile.exists() && imageFile.isFile()) {
            imageFile.delete();
        }

        return imageFile;
    }
}
