package com.bridenia.insight.deliveryappanjerka;

import java.util.ArrayList;

/**
 * Cart is a list of cart items which user select
 */

public class Cart {

    /**
     * Created lazily by getInstance; every caller shares this one cart for as long as the process
     * lives.
     */
    private static Cart instance;
    private static int orderId;
    private ArrayList<CartItem> items;

    /**
     *  Cart is a Singleton
     */

    private Cart(){
        items = new ArrayList<CartItem>();
    }

    /**
     * Gives you link which points to cart itself
     * @return Cart object
     */

    public static Cart getInstance(){
        if (instance == null){
            instance = new Cart();
        }

        return instance;
    }


    /**
     * Finds item in cart. Returns CartItem object if there is such id in cart and null otherwise
     *
     * @param itemId ID of item
     * @return Target cart item or null
     */

    private CartItem getItemById(int itemId) {
        for (CartItem cartItem : items) {
            if (cartItem.itemId == itemId) {
                return cartItem;
            }
        }

        return null;
    }


    /**
     * Increments count of item with giving ID if this item located in Cart
     *
     * @param itemId ID of item
     * @param count Increment count
     */

    private void incrementItemCount(int itemId, int count){
        CartItem item = getItemById(itemId);
        if(item != null){
            item.itemCount += count;
        }
    }

    /**
     * Adds item to cart. If item is already in cart, its count is increased
     * @param item Item to add
     */

    public void putItem(CartItem item){
        // An id already in the cart adds the incoming count to the stored item. The passed object
        // is then not kept, so ids stay unique in items.
        if(itemInCart(item.itemId)){
            incrementItemCount(item.itemId, item.itemCount);
        }else{
            items.add(item);
        }
    }

    /**
     * Removes item from cart
     *
     * @param itemId ID of target item
     */

    public void removeItem(int itemId){
        // An id that is not in the cart gives null, and removing null leaves the list unchanged.
        CartItem item = getItemById(itemId);
        items.remove(item);
    }

    /**
     * Checks if there is item in cart
     * @param itemId ID of target item
     * @return If there is item in cart
     */

    public boolean itemInCart(int itemId){
        return getItemById(itemId) != null;
    }

    /**
     * List of cart items
     * @return List of cart items
     */

    public ArrayList<CartItem> getItems() {
        // Returns the live list, not a copy. CartActivity hands this list to CartAdapter, so
        // removals here show in the list view after notifyDataSetChanged.
        return items;
    }

    /**
     * Gives count of items in cart
     * @return Count of items in cart
     */

    public int getItemsCount(){
        return items.size();
    }

    /**
     * General price for all items in cart
     *
     * @return General price
     */

    public int getOverallPrice(){
        int overallPrice = 0;
        if(!items.isEmpty()){
            for(CartItem item : items){
                // Each item is looked up again by id; this totals correctly only because putItem
                // keeps ids unique. Example: 2 × 300 plus 1 × 150 gives 750.
                overallPrice += getItemSum(item.itemId);
            }
        }

        return overallPrice;
    }

    /**
     * Price for item multiplied by count
     *
     * @param itemId ID of item
     * @return item price
     */

    public int getItemSum(int itemId){
        CartItem item = getItemById(itemId);
        if(item != null){
            return item.itemPrice * item.itemCount;
        }

        return 0;
    }

}
