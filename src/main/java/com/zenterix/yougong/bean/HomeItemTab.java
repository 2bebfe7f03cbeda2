/*
 * Mutable bean for one home tab: an index, a display label and a value, each with a getter and
 * setter. The no-argument constructor leaves them at 0 and null.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;

public class HomeItemTab {
    int tabIndex;
    String label;
    String value;

    public HomeItemTab() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getLabel() {
        return label;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
