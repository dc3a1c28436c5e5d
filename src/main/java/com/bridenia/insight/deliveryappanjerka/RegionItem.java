/*
 * One delivery region. RegionListAdapter shows its price as a surcharge only while the cart total
 * is below sum_limit.
 */
package com.bridenia.insight.deliveryappanjerka;

public class RegionItem {
    public int id;
    public int price;
    public int sum_limit;
    public String name;

    public RegionItem(int _id, int _price, int _sum_limit, String _name)
    {
        id = _id;
        price = _price;
        sum_limit = _sum_limit;
        name = _name;
    }
}
