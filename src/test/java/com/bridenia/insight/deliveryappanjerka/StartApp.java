/*
 * Starts MainActivity through startApp and prints its title, every side-menu rubric title and
 * every catalog grid item as name and price. It reads them back from the views' adapter items, so
 * it shows what the screen holds after loading.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

/**
 * The start: MainActivity under Robolectric against the shop stand-in, printing what the screen shows.
 * Run it with the README's start command; the default test run leaves it out.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startApp();

        System.out.println("Title: " + activity.getTitle());
        ListView sideMenu = activity.findViewById(R.id.sideMenu);
        for (int i = 0; i < sideMenu.getCount(); i++) {
            System.out.println("Rubric: " + ((SideMenuItem) sideMenu.getItemAtPosition(i)).title);
        }
        GridView grid = activity.findViewById(R.id.catalogGrid);
        for (int i = 0; i < grid.getCount(); i++) {
            // Grid positions must hold CatalogItem objects, or this cast throws.
            CatalogItem item = (CatalogItem) grid.getItemAtPosition(i);
            System.out.println("Item: " + item.name + " - " + item.price + " р.");
        }
    }
}
