/*
 * One side-menu entry, with a title, a numeric id and an image URL.
 */
package com.bridenia.insight.deliveryappanjerka;

public class SideMenuItem {
    String title, imageUrl;
    int id;

    public SideMenuItem(String _title, int _id, String _imageUrl)
    {
        title = _title;
        id = _id;
        imageUrl = _imageUrl;
    }
}
