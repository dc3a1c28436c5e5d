/*
 * One payment option, with a name, a description, an id matched against list row ids, and an
 * offline flag that chooses between the card widget and immediate acceptance.
 */
package com.bridenia.insight.deliveryappanjerka;

public class PaymentItem {
    String name;
    String desc;
    boolean offline;
    int id;

    public PaymentItem(String _name, int _id, String _desc, boolean _offline)
    {
        name = _name;
        desc = _desc;
        offline = _offline;
        id = _id;
    }
}
