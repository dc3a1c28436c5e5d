/*
 * Keeps the customer's contact details, both in static fields and in the private SharedPreferences
 * file "customer". setContext must run before saveCustomerInfo or getCustomerInfo, because both
 * use the stored context.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.content.SharedPreferences;

public class Customer {

    public static String address;
    public static String phone;
    public static String name;
    public static String persons;
    private static Context context;

    public static void saveCustomerInfo(String _address, String _phone, String _name) {

        address = _address;
        phone = _phone;
        name = _name;

        // Only address, phone and name are saved; persons is not written.
        SharedPreferences sPref = context.getApplicationContext().getSharedPreferences("customer", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();

        ed.putString("address", address);
        ed.putString("phone", phone);
        ed.putString("name", name);

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        ed.apply();

    }

    public static void setContext(Context _context) {
        context = _context;
    }

    public static String getCustomerInfo(String info) {

        // Returns "" for a key that was never saved.
        return context
                .getApplicationContext()
                .getSharedPreferences("customer", Context.MODE_PRIVATE)
                .getString(info, "");
    }
}
