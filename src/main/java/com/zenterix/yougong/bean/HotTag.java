/*
 * Holds a tag's text, color and optional Image, and resolves a display URL by delegating to that
 * Image; getDataKey returns null and setDataKey ignores its argument.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class HotTag implements BaseBean {
    String txt;
    String color;
    Image image;

    public String getTxt () {
        return txt;
    }

    public void setTxt (String txt) {
        this.txt = txt;
    }

    public String getColor () {
        return color;
    }

    public void setColor (String color) {
        this.color = color;
    }

    /**
     * Returns null when no Image is set, otherwise whatever Image.getDefaultImage yields, which
     * can itself be null.
     */
    public String getDefaultImage () {
        if (image != null)
            return image.getDefaultImage();
        return null;
    }

    public Image getImage () {
        return image;
    }

    public void setImage (Image image) {
        this.image = image;
    }

    @Override
    public String getDataKey () {
        return null;
    }

    @Override
    public void setDataKey (String dataKey) {

    }
}
