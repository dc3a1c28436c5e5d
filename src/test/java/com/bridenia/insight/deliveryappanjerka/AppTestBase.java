package com.bridenia.insight.deliveryappanjerka;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import shopstub.ShopServer;

/**
 * Runs the app under Robolectric against the shop stand-in, with the shared cart and order emptied.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = ShopServer.startShared();
        Cart.getInstance().getItems().clear();
        Order.getInstance().clear();
        Cache.items.clear();
    }

    /** Lets the main looper run the replies until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Starts the app and waits until its catalog and app data are in. */
    protected static MainActivity startApp() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) activity.findViewById(R.id.catalogGrid);
                return grid.getCount() > 0 && activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE;
            }
        });
        return activity;
    }
}
