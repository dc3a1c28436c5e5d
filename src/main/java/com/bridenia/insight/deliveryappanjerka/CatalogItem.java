/*
 * Holds one catalog product: the constructor sets id, name, image URL and price, while
 * description, old price and the badge flags keep their defaults until assigned.
 */
package com.bridenia.insight.deliveryappanjerka;

public class CatalogItem {
    int id;
    String name;
    String description;
    int price;
    String image;

    public boolean forBeer;
    public boolean vegetables;
    public boolean fish;
    public boolean hot;
    public boolean pepper;

    int oldPrice;

    public CatalogItem(final int _id, final String _name, final String _image, final int _price){
        this.name = _name;
        this.image = _image;
        this.id = _id;
        this.price = _price;
    }
}
