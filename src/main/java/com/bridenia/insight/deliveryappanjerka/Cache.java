package com.bridenia.insight.deliveryappanjerka;

import java.util.ArrayList;

public class Cache {
    public static ArrayList<CartItem> items = new ArrayList<CartItem>();

    /**
     * Finds item in catalog. Returns CartItem object if there is such id in catalog and null otherwise
     * @param itemId ID of item
     * @return Target catalog item or null
     */

    public static CartItem getCatalogItem(int itemId){
        // Linear scan; the first item with a matching id wins, because putItem does not reject
        // duplicate ids.
        for(CartItem catalogItem : items){
            if(catalogItem.itemId == itemId){
                return catalogItem;
            }
        }

        return null;
    }

    public static void putItem(CartItem item){
        items.add(item);
    }
}
