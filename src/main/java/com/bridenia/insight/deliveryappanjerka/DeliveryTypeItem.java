/*
 * Plain data holder for one delivery option, filled from the delivery list response.
 * isFreeDeliveryCost decides whether the free label applies.
 */
package com.bridenia.insight.deliveryappanjerka;

public class DeliveryTypeItem {
	public String name;
	public String desc;
    public int id;

    /**
     * The constructor never sets this, so it stays 0 until something assigns it.
     */
    public int freePriceLimit;

    public int deliveryPrice;

    public boolean needAddress;

	public DeliveryTypeItem(int _id, String _name, String _desc, int _deliveryPrice, boolean _needAddress) {
        name = _name;
        desc = _desc;
        id = _id;

        deliveryPrice = _deliveryPrice;
        needAddress = _needAddress;
	}

    /**
     * Always false for address deliveries. Otherwise true when the order total is strictly above
     * the limit, e.g. limit 0 and total 500 gives true.
     */
    public boolean isFreeDeliveryCost(int orderPrice) {
        return !needAddress && (orderPrice > freePriceLimit);
    }
}
