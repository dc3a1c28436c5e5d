/*
 * Holds one cart line: the constructor sets id, name, image, description, unit price and count.
 * Weight, old price and the badge flags keep their defaults until they are assigned directly.
 */
package com.bridenia.insight.deliveryappanjerka;

public class CartItem {
    int itemId;
    String itemName;
    int itemCount;
    int itemPrice;
    String itemImage;
    String itemDescription;

    int weight;
    int oldPrice;

    public boolean forBeer;
    public boolean vegetables;
    public boolean fish;
    public boolean hot;
    public boolean pepper;

    public CartItem(final int _itemId, final String _itemName, final String _itemImage, final int _itemCount, final int _itemPrice, final String _itemDescription){
        this.itemId = _itemId;
        this.itemName = _itemName;
        this.itemCount = _itemCount;
        this.itemPrice = _itemPrice;
        this.itemImage = _itemImage;
        this.itemDescription = _itemDescription;
    }

    public int getSum(){
        // Count 3 at a price of 120 gives 360.
        return this.itemCount * this.itemPrice;
    }

    public void incrementCount(){
        itemCount++;
    }

    public void decrementCount(){
        // Through this method the count never drops below 1.
        if(itemCount > 1){
            itemCount--;
        }
    }

}
