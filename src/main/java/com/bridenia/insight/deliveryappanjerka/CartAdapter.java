/*
 * Turns a list of CartItem into cart rows with an image, name, count, line sum and plus, minus and
 * remove buttons. Each button changes the item or the Cart, redraws the list, recomputes the total
 * label, resets the promo views and calls order.clear(). As a result, any change to the cart drops
 * the promo display that was tied to the old total. setPromolayout must be called before any row
 * button is used.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for cart
 */

public class CartAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater inflater;
    ArrayList<CartItem> objects;
    public AQuery aq;

    private TextView cartSum;
    private Button promoButton;
    private LinearLayout promoInfoLayout;
    private Cart cart;
    private Order order;

    /**
     * The list is kept by reference, so addItem and flush change the caller's list; CartActivity
     * passes Cart's own list.
     */
    public CartAdapter(Context context, ArrayList<CartItem> _objects, TextView cartSumView, Order _order){
        ctx = context;
        objects = _objects;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        aq = new AQuery(context);
        cartSum = cartSumView;

        cart = Cart.getInstance();

        order = _order;
    }

    public void setPromolayout(LinearLayout _promoInfoLayout, Button _promoButton){
        promoButton = _promoButton;
        promoInfoLayout = _promoInfoLayout;
    }

    public void addItem(CartItem item){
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
        CartItem currentItem = (CartItem) getItem(position);

        return currentItem.itemId;
    }

    public int getCartItemId(int position) {
        CartItem item = objects.get(position);

        return item.itemId;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, and each listener
        // below captures this position's item.
        View rowView = inflater.inflate(R.layout.cart_list_item, parent, false);
        final CartItem item = (CartItem) getItem(position);

        ImageView cartItemImage = rowView.findViewById(R.id.cartItemImage);

        // Picasso scales the image to fit within 150 by 150 without cropping.
        Picasso.with(this.ctx).load(item.itemImage).resize(150, 150).centerInside().into(cartItemImage);

        TextView cartItemName = rowView.findViewById(R.id.cartItemName);
        cartItemName.setText(item.itemName);

        TextView cartItemCount = rowView.findViewById(R.id.cartItemCount);
        cartItemCount.setText(String.valueOf(item.itemCount));

        TextView cartItemSum = rowView.findViewById(R.id.cartItemSum);
        cartItemSum.setText(String.valueOf(item.getSum()) + "руб.");

        ImageButton plusItemButton = rowView.findViewById(R.id.plusItemCount);
        ImageButton minusItemButton = rowView.findViewById(R.id.minusItemCount);

        Button removeItemButton = rowView.findViewById(R.id.removeFromCartButton);

        plusItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.incrementCount();
                notifyDataSetChanged();

                refreshCartSum();

                order.clear();
            }
        });

        minusItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // decrementCount stops at 1, so a row never reaches zero here; only the remove
                // button takes it out.
                item.decrementCount();
                notifyDataSetChanged();

                refreshCartSum();

                order.clear();
            }
        });

        removeItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the item from Cart's list, which is the adapter's own list when
                // CartActivity builds it, so the redraw drops the row.
                cart.removeItem(item.itemId);
                notifyDataSetChanged();

                refreshCartSum();

                order.clear();
            }
        });

        return rowView;
    }

    private void refreshCartSum(){
        // A changed total voids the shown promo, so the add-promo button returns and the promo
        // details are hidden.
        promoButton.setVisibility(View.VISIBLE);
        promoInfoLayout.setVisibility(View.GONE);
        // Recomputed from Cart: lines of 2 × 150 and 1 × 200 give 500.
        cartSum.setText("Итого: " + String.valueOf(cart.getOverallPrice()) + " руб.");
    }
}
