/*
 * Declares generic click callbacks that pass the clicked view and its item.
 */
package com.qualaria.comic.adapter;

import android.view.View;

/**
 * What a click or long click on an item of the app's lists hands on: the view and the item.
 */
public interface ItemClickListener {

    interface Callback<T> {
        void onItemClick(View view, T item);

        boolean onItemLongClick(View view, T item);
    }

    /**
     * Adds nothing to Callback.
     */
    interface OnItemClickListener<T> extends Callback<T> {
    }
}
