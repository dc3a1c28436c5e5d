/*
 * Backs the side menu with a mutable list of rubrics that a caller fills through addItem. addItem
 * does not call notifyDataSetChanged, so whoever adds items must refresh the list view. Each row
 * is inflated once, reused through convertView, and shows the rubric title and an icon loaded by
 * Picasso.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rubrics of the side menu. The row id is the rubric id.
 */
public class SideMenuAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater inflater;
    ArrayList<SideMenuItem> objects;

    public SideMenuAdapter(Context context, ArrayList<SideMenuItem> _objects) {
        ctx = context;
        objects = _objects;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(SideMenuItem item) {
        objects.add(item);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The rubric id is returned as the row id, so the menu's click listener receives the
        // rubric id directly and needs no adapter lookup.
        SideMenuItem currentItem = (SideMenuItem) getItem(position);
        return currentItem.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused and only rebound below, which is why every view in it is reset
        // on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.side_menu_item, parent, false);
        }

        SideMenuItem currentItem = (SideMenuItem) getItem(position);

        TextView title = view.findViewById(R.id.rubricTitle);
        title.setText(currentItem.title);

        ImageView icon = view.findViewById(R.id.rubricIcon);
        // Picasso loads the icon asynchronously. into() on a recycled ImageView cancels that
        // view's earlier request, so an old icon does not land on a reused row.
        Picasso.with(ctx).load(currentItem.imageUrl).into(icon);

        return view;
    }
}
