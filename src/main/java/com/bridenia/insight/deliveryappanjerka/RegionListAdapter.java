/*
 * Feeds RegionItem entries to a spinner. The closed view shows the region name in gray. Dropdown
 * rows append the delivery price while the Cart singleton's overall price is below the region's
 * sum_limit, and the cart is read again each time a row is built. Item ids are region ids, and
 * every call creates a fresh TextView instead of reusing convertView.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RegionListAdapter extends BaseAdapter implements SpinnerAdapter
{
    LayoutInflater inflater;

    private Context ctx;
    private ArrayList<RegionItem> items;
    private Order order;
    private Cart cart;

    public RegionListAdapter(Context _ctx, ArrayList<RegionItem> _items)
    {
        this.ctx = _ctx;
        this.items = _items;

        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        order = Order.getInstance();
        cart = Cart.getInstance();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new TextView is built for each dropdown row.
        TextView text = new TextView(ctx);
        text.setTextColor(Color.BLACK);
        Log.d("REGION LOG", cart.getOverallPrice() + " " + items.get(position).sum_limit);
        // The comparison is strict. For example, with sum_limit 1000 and price 150, a cart of 800
        // shows "name (+150 руб.)", while a cart of exactly 1000 shows just the name.
        if (items.get(position).sum_limit > cart.getOverallPrice())
        {
            text.setText(items.get(position).name + " (+" + items.get(position).price + " руб.)");
        }
        else
        {
            text.setText(items.get(position).name);
        }
        text.setTextSize(16);
        text.setPadding(15, 15, 15, 15);
        return text;
    }

    /**
     * This method and unregisterDataSetObserver are empty, so observers attached to this adapter
     * receive no change notifications.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the region's own id, not the position, which is why hasStableIds reports true.
        return items.get(i).id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = new TextView(ctx);
        text.setTextColor(Color.BLACK);
        text.setText(items.get(position).name);
        // This call comes after the black one, so the closed view ends up gray.
        text.setTextColor(Color.GRAY);
        text.setTextSize(16);
        text.setPadding(5, 5, 5, 5);
        return text;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Reports non-empty even when getCount is 0.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
