/*
 * Process-wide holder for the current order: id, delivery id, promo code and sums. It sends order
 * updates as JSON through the shared Poster. setContext must be called before any method that
 * posts, because it is what gets the Poster. An orderId of 0 means there is no active order, and
 * the update methods send whatever id is current.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    private static Order instance;
    private Context context;
    private Poster poster;
    private JSONObject orderData;
    private AjaxCallback<JSONObject> callback;
    private int orderId;
    private int deliveryId;
    private int orderNumber;
    private int actualSum;

    private int promoSum;
    private String promoCode;

    /**
     * Lazily creates one shared instance. The constructor is public, so other instances can still
     * exist apart from this one.
     */
    public static Order getInstance(){
        if(instance == null){
            instance = new Order();
        }
        return instance;
    }

    public Order() {
        orderId = 0;
        promoSum = 0;
        promoCode = null;
    }

    public void setContext(Context _context) {
        this.context = _context;
        // Poster is only assigned here, so posting before setContext has nothing to post with.
        poster = Poster.getInstance();
        poster.setContext(_context);
    }

    public void setOrderId(int _orderId){
        this.orderId = _orderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setDeliveryAddress(JSONObject address){
        this.orderData = address;
    }

    public void setDeliveryId(int _deliveryId) {
        this.deliveryId = _deliveryId;
    }

    public int getDeliveryId() {
        return deliveryId;
    }

    /**
     * Resets only the order id. Promo and sum values stay until clear is called.
     */
    public void finish() {
        setOrderId(0);
    }

    /**
     * Checks context, callback, address data and order id in that order and throws on the first
     * one missing. Only then does it save customer info and post the order.
     */
    public void saveDeliveryAddress() throws Exception {
        if(context == null) {
            throw new Exception("Системная ошибка\nНе передан контекст корзины");
        }

        if(callback == null) {
            throw new Exception("Системная ошибка\nНе передан callback корзины");
        }

        if(orderData == null) {
            throw new Exception("Системная ошибка\nНе передан объект заказа");
        }

        if(orderId == 0) {
            throw new Exception("Системная ошибка\nНе передан номер заказа");
        }

        // Stored into the address object itself, so the object passed to setDeliveryAddress now
        // carries the order id.
        orderData.put("orderId", getOrderId());

        String json = (new Gson()).toJson(orderData);

        Customer.setContext(context);
        // Reads address, phone and name from the same object. A missing key throws JSONException
        // before anything is posted.
        Customer.saveCustomerInfo(orderData.getString("address"), orderData.getString("phone"), orderData.getString("name"));

        poster.post(json, Config.makeOrderUrl, callback);
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int _orderNumber) {
        this.orderNumber = _orderNumber;
    }

    public void setCallback(AjaxCallback<JSONObject> callback) {
        this.callback = callback;
    }

    public void setPaymentId(long paymentId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("orderId", getOrderId());
        obj.put("paymentId", paymentId);

        String json = (new Gson()).toJson(obj);

        poster.post(json, Config.setPaymentIdUrl);
    }

    public void setOrderStatus(String status) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("orderId", getOrderId());
        obj.put("orderStatus", status);

        String json = (new Gson()).toJson(obj);

        poster.post(json, Config.setOrderStatusUrl);
    }

    public void setPaymentStatus(String status) throws JSONException {
        Log.d("SETTIN GPAYMENT STATUS", status);

        JSONObject obj = new JSONObject();
        obj.put("orderId", getOrderId());
        obj.put("paymentStatus", status);

        String json = (new Gson()).toJson(obj);

        poster.post(json, Config.setPaymentStatusUrl);

    }

    /**
     * The caller's callback receives the response; unlike drawActualSum, this method stores
     * nothing.
     */
    public void getActualSum(AjaxCallback callback) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("orderId", getOrderId());

        String json = (new Gson()).toJson(obj);

        poster.post(json, Config.getOrderActualSumUrl, callback);
    }

    public void drawActualSum(final TextView sumView) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("orderId", getOrderId());

        // A failed request passes null json. The NullPointerException catch below keeps that from
        // crashing and leaves the TextView unchanged.
        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    String sum = json.getString("sum");
                    sumView.setText(sum);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };

        String json = (new Gson()).toJson(obj);

        poster.post(json, Config.getOrderActualSumUrl, callback);
    }

    public void setActualSum(int sum) {
        actualSum = sum;
    }

    public int getActualSum() {
        return actualSum;
    }

    public void applyPromo(AjaxCallback callback) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orderId", getOrderId());
        json.put("promoCode", promoCode);

        Log.d("PROMO LOG", "CODE: " + promoCode);

        String data = (new Gson()).toJson(json);
        poster.post(data, Config.applyPromoUrl, callback);
    }

    public void setPromoCode(String code) {
        promoCode = code;
    }

    public void setPromoSum(int sum) {
        promoSum = sum;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public int getPromoSum() {
        return promoSum;
    }

    /**
     * Resets id, promo code, promo sum and actual sum. deliveryId, orderNumber and the address
     * data are kept.
     */
    public void clear() {
        orderId = 0;
        promoCode = null;
        promoSum = 0;

        setActualSum(0);
    }

}
