/*
 * Base for VerticalBannerView adapters: it holds the items, and subclasses create a view and bind
 * an item to it.
 */
package com.zenterix.yougong.adapter;

import android.view.View;

import com.zenterix.yougong.ui.view.VerticalBannerView;

import java.util.List;

public abstract class BannerAdapter2<T> {
    private List<T> items;
    private Observer observer;

    public BannerAdapter2(List<T> items) {
        this.items = items;
        // The check runs after the assignment, so a null or empty list makes construction throw.
        if (items == null || items.isEmpty()) {
            throw new RuntimeException("nothing to show");
        }
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public abstract View createView(VerticalBannerView parent);

    public abstract void bindView(View view, T item);

    public interface Observer {

    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }
}
