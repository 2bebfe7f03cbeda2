/*
 * Reads the default search keyword into a DefaultSearchWord; null input gives null, and any other
 * object gives a bean.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.DefaultSearchWord;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSearchWordParser extends BaseJsonParser<DefaultSearchWord> {

    public DefaultSearchWordParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public DefaultSearchWord parse(JSONObject jsonObject) throws JSONException {
        DefaultSearchWord searchWord = null;
        if (jsonObject != null) {
            searchWord = new DefaultSearchWord();
            // An object without keyword still produces a bean, holding whatever getString yields
            // for that key.
            searchWord.setKeyWord(getString(jsonObject, "keyword"));
        }
        return searchWord;
    }
}
