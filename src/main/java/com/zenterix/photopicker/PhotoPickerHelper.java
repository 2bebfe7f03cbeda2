package com.zenterix.photopicker;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.zenterix.tools.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Photos for an activity: a new one from the camera (getTakePhotoIntent, then getPhotoPath), or the ones picked
 * with a PhotoPickerIntent (getPickedPaths). Every photo is a file of its own in the app's picture folder, shared
 * with the camera and viewers through the FileProvider of AUTHORITY, so that uploading (which compresses the
 * file in place) leaves the user's originals alone.
 */
public class PhotoPickerHelper {

    public static final String AUTHORITY = "com.zenterix.photopicker.fileprovider";

    private final Context context;
    private String photoPath;

    public PhotoPickerHelper(Context context) {
        this.context = context;
    }

    /** The camera, asked to write a new photo; its file is getPhotoPath() afterwards. */
    public Intent getTakePhotoIntent() throws IOException {
        File photo = newPhotoFile("jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(context, photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The file of the last photo asked of the camera; null before. */
    public String getPhotoPath() {
        return photoPath;
    }

    /** Lets the media scanner put the photo just taken into the gallery. */
    public void addPhotoToGallery() {
        MediaScannerConnection.scanFile(context, new String[]{photoPath}, null, null);
    }

    /** The photos the PhotoPickerIntent's result names, each copied to a file of its own (unreadable ones left out). */
    public ArrayList<String> getPickedPaths(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = Build.VERSION.SDK_INT >= 16 ? data.getClipData() : null;
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String type = context.getContentResolver().getType(uri);
            String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                    : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            try {
                File copy = newPhotoFile(extension == null || extension.isEmpty() ? "jpg" : extension);
                copy(uri, copy);
                paths.add(copy.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /** A Uri of one of these photos that another app may be granted (a file Uri before Android 7). */
    public static Uri getUri(Context context, File photo) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, AUTHORITY, photo);
        }
        return Uri.fromFile(photo);
    }

    private File newPhotoFile(String extension) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no storage for photos");
        }
        return File.createTempFile("IMG_", "." + extension, dir);
    }
}
