/*
 * Checks the catalog screen against ShopServer. The first start fills the grid, the side menu and
 * the regions. A rubric tap narrows the grid to that rubric. An item tap passes the item's id and
 * the catalog title on to CatalogItemView.
 */
package com.bridenia.insight.deliveryappanjerka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsCatalogAndRubricsAndHidesLoadingAlsoWhenCreatedAgain() throws Exception {
        // The Config lists are emptied first, so the regions count below proves that loadAppData
        // filled them.
        Config.deliveryList.clear();
        Config.paymentTypes.clear();
        Config.regions.clear();
        MainActivity activity = startApp();

        GridView grid = activity.findViewById(R.id.catalogGrid);
        assertEquals(6, grid.getCount());
        assertEquals("Филадельфия", ((CatalogItem) grid.getItemAtPosition(0)).name);
        ListView sideMenu = activity.findViewById(R.id.sideMenu);
        assertEquals(3, sideMenu.getCount());
        assertEquals("Пицца", ((SideMenuItem) sideMenu.getItemAtPosition(1)).title);
        assertEquals(2, Config.regions.size());

        // A second screen, created without waiting, must not show the loading layout again.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, again.get().findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void choosingRubricShowsOnlyItsItems() throws Exception {
        MainActivity activity = startApp();
        final ListView sideMenu = activity.findViewById(R.id.sideMenu);
        // The side menu starts hidden, and home makes it visible.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, sideMenu.getVisibility());

        // Row 1 is "Пицца", and the grid shrinks from 6 items to its 2.
        sideMenu.performItemClick(null, 1, sideMenu.getItemIdAtPosition(1));
        final GridView grid = activity.findViewById(R.id.catalogGrid);
        waitUntil(() -> grid.getCount() == 2);

        assertEquals("Пицца", activity.getTitle().toString());
        assertEquals("Маргарита", ((CatalogItem) grid.getItemAtPosition(0)).name);
        assertEquals("Пепперони", ((CatalogItem) grid.getItemAtPosition(1)).name);
        assertEquals(View.GONE, sideMenu.getVisibility());
    }

    @Test
    public void openingItemShowsItsInfo() throws Exception {
        MainActivity activity = startApp();
        GridView grid = activity.findViewById(R.id.catalogGrid);
        grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));

        // Grid position 1 is item 12, which is shown as Калифорния at 320.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(12, intent.getIntExtra("catalogItemId", 0));
        assertEquals("Ресторан Ромашка", intent.getStringExtra("catalogName"));

        final CatalogItemView item = Robolectric.buildActivity(CatalogItemView.class, intent).setup().get();
        waitUntil(() -> item.findViewById(R.id.itemLayout).getVisibility() == View.VISIBLE);
        assertEquals("Калифорния", ((TextView) item.findViewById(R.id.itemHeader)).getText().toString());
        assertEquals("320", ((TextView) item.findViewById(R.id.itemPrice)).getText().toString());
        assertEquals("Вес: 230гр.", ((TextView) item.findViewById(R.id.weightLabel)).getText().toString());
    }
}
