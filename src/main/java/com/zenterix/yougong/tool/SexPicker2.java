/*
 * Holds a mutable list of Sex values, reached only through its getter and setter.
 */
package com.zenterix.yougong.tool;

import com.zenterix.yougong.bean.Sex;

import java.util.ArrayList;

public class SexPicker2 {
    private ArrayList<Sex> sexes;

    public ArrayList<Sex> getSexes() {
        return sexes;
    }

    public void setSexes(ArrayList<Sex> sexes) {
        this.sexes = sexes;
    }
}
