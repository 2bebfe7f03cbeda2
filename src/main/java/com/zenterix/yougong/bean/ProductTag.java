/*
 * Describes one tag label with text, type and colors, and exposes it to HorizontalStaggeredLayout
 * through the HorizontalTagItem methods. getText returns the name, getTextColor the font color,
 * getStrokeColor the border color and getBgColor the background color. It is Serializable, so all
 * of its fields are written when it is serialized.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;

import java.io.Serializable;

public class ProductTag implements Serializable, HorizontalStaggeredLayout.HorizontalTagItem {
    int brcolor;
    int ftcolor;
    int bgColor;
    /**
     * Starts at -100, while the other color fields start at 0; getGccolor returns -100 until
     * setGccolor is called.
     */
    int gccolor = -100;
    String name;
    int type;

    public ProductTag() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getBgColor() {
        return bgColor;
    }

    public int getBrcolor() {
        return brcolor;
    }

    public int getFtcolor() {
        return ftcolor;
    }

    public int getGccolor() {
        return gccolor;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getStrokeColor() {
        return brcolor;
    }

    @Override
    public String getText() {
        return getName();
    }

    @Override
    public int getTextColor() {
        return ftcolor;
    }

    public int getType() {
        return type;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBrcolor(int brcolor) {
        this.brcolor = brcolor;
    }

    public void setFtcolor(int ftcolor) {
        this.ftcolor = ftcolor;
    }

    public void setGccolor(int gccolor) {
        this.gccolor = gccolor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
