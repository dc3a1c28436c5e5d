/*
 * Binds a list of CatalogItem to grid cells that show an image, a name, a price, optional badge
 * icons and an optional old price. Cells are recycled through convertView, so every optional view
 * is hidden before the current item's flags decide which ones to show again. Badge icons load from
 * paths under Config.domain.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CatalogAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater inflater;
    ArrayList<CatalogItem> objects;
    public AQuery aq;

    /**
     * Keeps the list by reference; neither addItem nor flush calls notifyDataSetChanged, so the
     * caller must do that to redraw the grid.
     */
    public CatalogAdapter(Context context, ArrayList<CatalogItem> _objects){
        ctx = context;
        objects = _objects;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        aq = new AQuery(context);
    }

    public void addItem(CatalogItem item){
        objects.add(item);
    }

    public void flush(){
        objects.clear();
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The item's id doubles as the row id.
        CatalogItem currentItem = (CatalogItem) getItem(position);

        return currentItem.id;
    }

    /**
     * Same value as getItemId, returned as an int.
     */
    public int getCatalogItemId(int position) {
        CatalogItem item = objects.get(position);

        return item.id;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CatalogItem currentItem = (CatalogItem) getItem(position);
        final String url = currentItem.image;

        View rowView = convertView;
        // A new view is inflated only when no recycled one is passed in.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.catalog_grid_item, null);
        }

        ImageView imageView = rowView.findViewById(R.id.itemPreImage);
        // centerCrop fills the 350 by 350 square and cuts off whatever overflows.
        Picasso.with(ctx).load(url).resize(350, 350).centerCrop().into(imageView);

        TextView itemName = rowView.findViewById(R.id.catalogItemName);
        itemName.setText(currentItem.name);

        TextView itemPrice = rowView.findViewById(R.id.catalogItemPrice);
        // The price is shown as a whole number followed by the currency suffix.
        itemPrice.setText(String.valueOf(currentItem.price) + " р.");

        // A badge view is made visible only when its flag is true, and its icon is then loaded
        // from a path under Config.domain. A recycled cell is reset first.
        rowView.findViewById(R.id.forBeer).setVisibility(View.GONE);
        rowView.findViewById(R.id.vegetables).setVisibility(View.GONE);
        rowView.findViewById(R.id.fish).setVisibility(View.GONE);
        rowView.findViewById(R.id.hot).setVisibility(View.GONE);
        rowView.findViewById(R.id.pepper).setVisibility(View.GONE);
        rowView.findViewById(R.id.oldPrice).setVisibility(View.GONE);

        // Each badge block below follows the same pattern with its own flag, view id and icon
        // file.
        if(currentItem.forBeer){
            final ImageView tip = rowView.findViewById(R.id.forBeer);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(ctx).load(Config.domain + "/templates/sushi/images/icons/beer.png").resize(25, 25).into(tip);
        }

        if(currentItem.vegetables){
            final ImageView tip = rowView.findViewById(R.id.vegetables);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(ctx).load(Config.domain + "/templates/sushi/images/icons/vegetables.png").resize(25, 25).into(tip);
        }

        if(currentItem.fish){
            final ImageView tip = rowView.findViewById(R.id.fish);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(ctx).load(Config.domain + "/templates/sushi/images/icons/fish.png").resize(25, 25).into(tip);

            Log.d("IMAGE", Config.domain + "/images/templates/sushi/icons/fish.png");
        }

        if(currentItem.hot){
            final ImageView tip = rowView.findViewById(R.id.hot);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(ctx).load(Config.domain + "/templates/sushi/images/icons/hot.png").resize(25, 25).into(tip);
        }

        if(currentItem.pepper){
            final ImageView tip = rowView.findViewById(R.id.pepper);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(ctx).load(Config.domain + "/templates/sushi/images/icons/pepper.png").resize(25, 25).into(tip);
        }

        // An oldPrice of 0 means no old price: a value of 250 shows a second price label, while 0
        // keeps it hidden.
        if(currentItem.oldPrice > 0){
            final TextView oldPriceTextView = rowView.findViewById(R.id.oldPrice);
            oldPriceTextView.setVisibility(View.VISIBLE);
            oldPriceTextView.setText(currentItem.oldPrice + " р.");
        }

        return rowView;
    }
}
