/*
 * Adds to BaseFragment a slot for one data object of type D and a loaded flag, both set and read
 * by callers.
 */
package com.zenterix.yougong.ui;

public abstract class BasePageFragment<D> extends BaseFragment{
    private boolean loaded;
    private D data;

    public void setData(D data){
        this.data=data;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public D getData() {
        return data;
    }
}
