/*
 * Sends the signed request as multipart form data with one file part. isMultipart always reports
 * true, so addMultipartParts is used to add the file under the given field name, with the file's
 * own name and the stated media type.
 */
package com.zenterix.yougong.api;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;
import com.xue.http.processor.ResponseProcessor;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadRequest<PR extends ResponseProcessor<? extends BaseBean, ?>> extends SignedRequest {
    private File file;
    private String mediaType;
    private String fieldName;

    public FileUploadRequest(String baseUrl, List headers, List params, int defaultMethod, PR postprocessor, int timeOut, String secretKey, String fieldName, File file, String mediaType) {
        super(baseUrl, headers, params, defaultMethod, postprocessor, timeOut, secretKey);
        this.file = file;
        this.fieldName = fieldName;
        this.mediaType = mediaType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isMultipart() {
        return true;
    }

    @Override
    public void addMultipartParts(MultipartBody.Builder builder) {
        // A null builder adds nothing and raises no error.
        if (builder != null) {
            // MediaType.parse returns null for a string it cannot parse, and the file is then sent
            // with no content type.
            builder.addFormDataPart(fieldName, file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
        }
    }
}
