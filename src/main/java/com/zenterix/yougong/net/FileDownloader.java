/*
 * Makes one OkHttp call with a client from ClientFactory, streams the body into the named file in
 * 8 KB chunks, then broadcasts a media scan for it. An HTTP failure code, a Downloads folder that
 * can't be made, and an IOException all give the same -1 result.
 */
package com.zenterix.yougong.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.xue.http.client.ClientFactory;
import com.zenterix.yougong.bean.DownloadResult;
import com.zenterix.yougong.tool.SecretTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into the public Downloads directory (blocking; run it off the main thread).
 * Status 0 with the saved path, or -1 and a message to show.
 */
public class FileDownloader {

    public static DownloadResult download(Activity activity, String url, String fileName) {
        DownloadResult result = new DownloadResult();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // fileName is used as given; FileOutputStream overwrites any file already at that path.
        File file = new File(dir, fileName);
        Request request = new Request.Builder().url(url).build();
        try (Response response = ClientFactory.createBuilder(SecretTool.getOpensslSecretKey(activity)).build()
                .newCall(request).execute()) {
            // Both checks come before the file is opened, so a failed status or a missing folder
            // creates no file.
            if (response.isSuccessful() && (dir.isDirectory() || dir.mkdirs())) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                result.setStatus(0);
                result.setMsg("文件已下载至" + file.getAbsolutePath());
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Deletes the file at that path after any IOException, whether from the call itself or
            // from the copy.
            file.delete();
        }
        result.setStatus(-1);
        result.setMsg("文件下载失败，请重试");
        return result;
    }
}
