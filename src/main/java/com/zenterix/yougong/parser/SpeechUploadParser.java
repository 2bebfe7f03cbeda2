/*
 * Wraps the key field of a speech upload response in a SpeechUpload bean. A null input gives null,
 * and any non-null input gives a bean even when key is absent.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.SpeechUpload;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechUploadParser  extends  BaseJsonParser<SpeechUpload>{
    public SpeechUploadParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public SpeechUpload parse(JSONObject jsonObject) throws JSONException {
        SpeechUpload speechUpload =  null;
        if (jsonObject!=null){
            speechUpload = new SpeechUpload();
            speechUpload.setKey(getString(jsonObject,"key"));
        }
        return speechUpload;
    }
}
