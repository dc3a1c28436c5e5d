/*
 * Adapter that shows each PaymentItem as a row with its name and description from the list it was
 * given. addItem and flush change that list directly, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class PaymentAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater inflater;
    ArrayList<PaymentItem> objects;

    public AQuery aq;

    public PaymentAdapter(Context context, ArrayList<PaymentItem> _objects) {
        ctx = context;
        objects = _objects;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        aq = new AQuery(context);
    }

    public void addItem(PaymentItem item) {
        objects.add(item);
    }

    public void flush() {
        objects.clear();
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
        PaymentItem currentItem = (PaymentItem) getItem(position);
        return currentItem.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Fetched before the recycling check so both new and reused rows are bound to the same
        // item.
        PaymentItem currentItem = (PaymentItem) getItem(position);

        // A recycled row is reused as is; a new one is inflated without a parent, so the layout's
        // root size settings come from the list instead.
        if (view == null) {
            view = inflater.inflate(R.layout.payment_item, null);
        }

        TextView paymentName = view.findViewById(R.id.paymentName);
        paymentName.setText(currentItem.name);

        TextView paymentDesc = view.findViewById(R.id.paymentDesc);
        paymentDesc.setText(currentItem.desc);

        return view;
    }
}
