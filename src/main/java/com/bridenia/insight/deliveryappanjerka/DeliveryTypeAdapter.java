/*
 * Adapter that turns the shared list of DeliveryTypeItem objects into list rows, each showing a
 * name, a description and a cost label. The cost label depends on the current Cart total and on
 * Config.regions, so rows must be redrawn after either changes. getView stores the item it is
 * binding in the currentItem field, and getDeliveryCost reads that field.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DeliveryTypeAdapter extends BaseAdapter {
	Context ctx;
	LayoutInflater inflater;
	ArrayList<DeliveryTypeItem> objects;

    /**
     * Holds the item bound by the latest getView call. getDeliveryCost reads it, so it is only
     * valid right after getView sets it.
     */
    private DeliveryTypeItem currentItem;

    public DeliveryTypeAdapter(Context context, ArrayList<DeliveryTypeItem> _objects) {
		ctx = context;
		objects = _objects;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    public void addItem(DeliveryTypeItem item) {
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
        // This is a local variable that hides the field, so asking for an id never changes the
        // item getDeliveryCost will read.
        DeliveryTypeItem currentItem = (DeliveryTypeItem) getItem(position);
        return currentItem.id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row already holds the three TextViews, so a new row is inflated only when the
		// list has none to reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.delivery_type_item, parent, false);
		}
		
		// Must be set before getDeliveryCost runs, because that method reads only this field.
		currentItem = (DeliveryTypeItem) getItem(position);
		
		TextView deliveryName = view.findViewById(R.id.deliveryName);
		TextView deliveryDesc = view.findViewById(R.id.deliveryDesc);
        TextView deliveryCost = view.findViewById(R.id.deliveryCost);

        deliveryName.setText(currentItem.name);
        deliveryDesc.setText(currentItem.desc);

        deliveryCost.setText(getDeliveryCost());
		
		return view;
	}

    /**
     * Checks three cases in order: free by order total, address-based pricing, then the item's own
     * fixed price. Example: one region with price 150 and sum_limit 1000 and a cart of 800 gives
     * "150руб."; a cart of exactly 1000 is not below the limit, so it shows the free label.
     */
    private String getDeliveryCost() {
        String deliveryCost = "";

        if (currentItem.isFreeDeliveryCost(Cart.getInstance().getOverallPrice())) {
            deliveryCost = "Бесплатно";
        } else {
            if (currentItem.needAddress) {
                // A single region gives an exact price. With several regions the cost depends on
                // the region the user picks later, so only a generic label is shown.
                if (Config.regions.size() == 1) {
                    RegionItem region = Config.regions.get(0);
                    Cart cart = Cart.getInstance();
                    if (region.sum_limit > cart.getOverallPrice()) {
                        deliveryCost = region.price + "руб.";
                    } else {
                        deliveryCost = "Бесплатно";
                    }
                } else {
                    deliveryCost = "От района";
                }
            } else {
                deliveryCost = String.valueOf(currentItem.deliveryPrice) + "руб.";
            }
        }

        return deliveryCost;
    }
}
