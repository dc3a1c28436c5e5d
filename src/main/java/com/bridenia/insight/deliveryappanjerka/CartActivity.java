/*
 * Shows the shared cart as an editable list, lets the user apply a promo code, and turns the cart
 * into a server order before opening the delivery-type screen. Cart and Order are singletons, so
 * the items, the created order id and the promo sum survive leaving and reopening this screen. Row
 * edits go through CartAdapter, which recomputes the total and resets the promo views. The first
 * tap of the order button posts the items as JSON; once Order holds a nonzero id, later taps skip
 * the post and go straight on. A promo check posts the code and applies the reply's sum only when
 * it is below the cart total.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with cart of user.
 * In this activity user can create new order or remove some items from cart
 *
 */

public class CartActivity extends AppBaseActivity {
    private AQuery aq;
    private ListView list;
    private Cart cart;
    private Order order;

    /**
     * Overlay shown while the create-order request is pending; cb hides it after both success and
     * failure.
     */
    private RelativeLayout progressDialog;
    private LinearLayout promoInfo;
    private Button addPromoButton;
    private TextView promoSumLabel;
    /**
     * Handler for the create-order reply, kept as a field so the order button's listener can hand
     * it to Poster.
     */
    private AjaxCallback<JSONObject> cb;
    private RelativeLayout promoDialog;
    private TextView promoErrorView;
    private TextView codeView;
    private ProgressBar checkingPromoProgress;

    private CartAdapter adapter;
    private Button makeOrderButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart);

        // Both are process-wide singletons, so this screen sees the items and order state left by
        // earlier screens and earlier visits.
        cart = Cart.getInstance();
        order = Order.getInstance();

        aq = new AQuery(this);

        order.setContext(this);
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        final LinearLayout mainLayout = findViewById(R.id.mainLayout);
        final RelativeLayout cartIsEmptyLayout = findViewById(R.id.cartIsEmpty);
        //Making everything visible

        mainLayout.setVisibility(View.VISIBLE);

        //Hiding everything if cart is empty

        if(cart.getItemsCount() == 0){
            // With no items only the empty-cart layout is shown, and the list and totals stay
            // hidden.
            mainLayout.setVisibility(View.GONE);
            cartIsEmptyLayout.setVisibility(View.VISIBLE);
        }


        promoDialog = findViewById(R.id.promoDialog);
        promoErrorView = findViewById(R.id.promoError);
        promoInfo = findViewById(R.id.promoInfo);
        promoSumLabel = findViewById(R.id.promoSumLabel);
        codeView = findViewById(R.id.promoCode);
        addPromoButton = findViewById(R.id.addPromoButton);
        checkingPromoProgress = findViewById(R.id.checkingPromoProgress);

        list = findViewById(R.id.cartList);
        progressDialog = findViewById(R.id.progressDialog);

        final TextView cartSum = findViewById(R.id.cartSum);

        //Initialisation of adapter

        adapter = new CartAdapter(this, cart.getItems(), cartSum, order);
        // Must run before any row button is tapped, because the adapter's refreshCartSum changes
        // these two views.
        adapter.setPromolayout(promoInfo, addPromoButton);

        list.setAdapter(adapter);

        //Setting of sum

        cartSum.setText("Итого: " + String.valueOf(cart.getOverallPrice()) + " руб.");

        /**
         * Handling server response to created order
         */

        cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // A failed request can deliver a null json, so getInt throws NullPointerException;
                // that case and a reply lacking order_id both land in the catch below.
                try {
                    final int orderId = json.getInt("order_id");
                    // Storing the id makes later taps of the order button skip the post and reuse
                    // this order.
                    order.setOrderId(orderId);

                    progressDialog.setVisibility(View.INVISIBLE);
                    makeOrderButton.setEnabled(true);
                    makeOrderButton.setClickable(true);

                    // Only a reply that carries an order_id moves on to choosing delivery.
                    startDeliveryTypeChooseActivity();

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    // A failed request or a reply without order_id frees the screen for another try.
                    progressDialog.setVisibility(View.INVISIBLE);
                    makeOrderButton.setEnabled(true);
                    makeOrderButton.setClickable(true);
                    Toast.makeText(CartActivity.this, "Ошибка соединения с сервером", Toast.LENGTH_SHORT).show();
                }
            }
        };

        /**
         * Creating callback to apply promo code
         */

        final AjaxCallback<JSONObject> applyPromoCallback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Hidden first so the spinner stops on every outcome, including the exception
                // paths.
                checkingPromoProgress.setVisibility(View.GONE);

                try {
                    // The inner try shows the reply's error field when promo_sum is absent, or a
                    // connection error when there is no reply. The outer try catches the case
                    // where error is absent too.
                    try {
                        final int promoSum = json.getInt("promo_sum");

                        // The promo must be strictly less than the total: with a total of 500, a
                        // promo_sum of 500 is refused and 499 is accepted.
                        if(promoSum >= cart.getOverallPrice()){
                            promoErrorView.setVisibility(View.VISIBLE);
                            promoErrorView.setText("Нельзя активировать этот промо код для заказа с такой суммой");
                        }else{
                            promoDialog.setVisibility(View.GONE);

                            // The code is read from the input when the reply arrives, so an edit
                            // made while the check was pending is what gets saved.
                            order.setPromoCode(codeView.getText().toString());
                            order.setPromoSum(promoSum);
                            // Shown from Order's stored value, the same source used when the
                            // screen is reopened.
                            promoSumLabel.setText(String.valueOf(order.getPromoSum()) + "руб.");

                            promoInfo.setVisibility(View.VISIBLE);
                            addPromoButton.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        String error = json.getString("error");

                        promoErrorView.setVisibility(View.VISIBLE);
                        promoErrorView.setText(error);
                    } catch (NullPointerException e) {
                        promoErrorView.setVisibility(View.VISIBLE);
                        promoErrorView.setText("Ошибка соединения с сервером");
                    }
                } catch (JSONException e) {
                    // Reached when the reply has neither promo_sum nor error; the error view is
                    // left as it was.
                    e.printStackTrace();
                }

            }
        };

        /**
         * Setting listener to makeOrderButton
         */

        makeOrderButton = findViewById(R.id.makeOrderButton);

        makeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * If order id exists, the order has already been created and user has returned back to cart.
                 * In this case app doesn't create another one order
                 */

                if(order.getOrderId() != 0){
                    // Reuses the order already created in this session instead of posting the cart
                    // again.
                    startDeliveryTypeChooseActivity();
                }else{
                    ArrayList<CartItem> items = cart.getItems();
                    // Gson serializes the fields of every CartItem, so the body is a JSON array
                    // with one object per cart line, counts included.
                    String json = new Gson().toJson(items);
                    Poster poster = Poster.getInstance();
                    poster.setContext(getApplicationContext());

                    // Disabling the button while the request runs keeps a second tap from creating
                    // a duplicate order; cb enables it again.
                    progressDialog.setVisibility(View.VISIBLE);
                    makeOrderButton.setEnabled(false);
                    makeOrderButton.setClickable(false);
                    try {
                        poster.post(json, Config.createOrderUrl, cb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Opens the promo overlay, which closes on a successful check, on the back key or on the
        // home button.
        addPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoDialog.setVisibility(View.VISIBLE);
            }
        });

        /**
         * Promo activation action.
         * When user apply some promo code we need check if it's valid
         */

        Button activatePromoButton = findViewById(R.id.activatePromoButton);
        activatePromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeView.getText().toString();

                JSONObject data = new JSONObject();

                try {
                    // The request body is a JSON object whose promoCode key holds the entered
                    // code, run through Gson before posting.
                    data.put("promoCode", code);

                    String stringData = new Gson().toJson(data);

                    checkingPromoProgress.setVisibility(View.VISIBLE);

                    Poster.getInstance().post(stringData, Config.checkPromoUrl, applyPromoCallback);
                    // A previous promo error is hidden as soon as a new check is sent.
                    promoErrorView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //If user has already entered some promo code in this session we need to show this promo code is order layout

        if(order.getPromoSum() > 0) {
            // Restores the applied-promo display on a new visit, since Order keeps the promo sum
            // between visits.
            addPromoButton.setVisibility(View.GONE);
            promoInfo.setVisibility(View.VISIBLE);

            promoSumLabel.setText(String.valueOf(order.getPromoSum()) + "руб");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the promo overlay is open, back only closes it and skips super, so the activity
        // stays open.
        if (promoDialog.getVisibility() == View.VISIBLE) {
            promoDialog.setVisibility(View.GONE);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Home also closes an open promo overlay first instead of leaving the screen.
                if(promoDialog.getVisibility() == View.VISIBLE){
                    promoDialog.setVisibility(View.GONE);
                    return false;
                }

                // Otherwise home acts as back and then finishes this activity.
                onBackPressed();
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * At this method we start user choose one of two delivery method with appropriate activity
     */

    private void startDeliveryTypeChooseActivity(){
        // Opens the delivery-type screen with a slide-in transition, both after a new order is
        // created and when one already exists.
        final Intent intent = new Intent(this, DeliveryTypeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.push_up_out);
    }
}
