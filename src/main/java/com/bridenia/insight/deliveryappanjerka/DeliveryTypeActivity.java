/*
 * Lists the delivery types and records the chosen one on the shared Order singleton. A tap stores
 * the row id as the delivery id, posts the order id and delivery id to the shop, then opens
 * DeliveryAddressActivity. The receiver registered in onCreate is unregistered in onDestroy, so
 * closeAllActivities can close this screen while it exists.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the delivery types. A tap stores the type on the order and moves on to the delivery details.
 */
public class DeliveryTypeActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_type);

        registerBaseActivityReceiver();

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        final Order order = Order.getInstance();
        order.setContext(this);

        ListView deliveryTypeList = findViewById(R.id.deliveryTypeList);
        deliveryTypeList.setAdapter(new DeliveryTypeAdapter(this, Config.deliveryList));

        deliveryTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, becomes the delivery id, and the long is narrowed
                // to int. In the tests, tapping row 1 gives delivery id 2.
                order.setDeliveryId((int) id);

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("orderId", order.getOrderId());
                    obj.put("deliveryId", order.getDeliveryId());

                    // DeliveryAddressActivity is started right after this call whatever the
                    // request's outcome, and only a JSONException from building the body is
                    // caught.
                    Poster.getInstance().post((new Gson()).toJson(obj), Config.setDeliveryIdUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                startActivity(new Intent(DeliveryTypeActivity.this, DeliveryAddressActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // onBackPressed already leaves the screen, and the finish call after it makes sure the
            // screen does not stay on the stack.
            onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }
}
