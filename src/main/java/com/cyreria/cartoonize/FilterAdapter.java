/*
 * Backs the filter grid: each position maps to the drawable resource id at the same index of the
 * given array, shown as a padded ImageView.
 */
package com.cyreria.cartoonize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The filter grid's adapter: one thumbnail view per filter.
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private final int[] thumbnails;

    public FilterAdapter(Context context, int[] thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        return thumbnails.length;
    }

    @Override
    public Object getItem(int position) {
        return thumbnails[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so a filter's id stays the same only while the
        // array keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; null or any other view gets a
        // new one. The stub grid always passes null.
        ImageView thumbnail = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        thumbnail.setPadding(4, 4, 4, 4);
        thumbnail.setImageResource(thumbnails[position]);
        return thumbnail;
    }
}
