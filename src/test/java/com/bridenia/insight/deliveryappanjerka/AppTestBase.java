/*
 * Shared setup for the Robolectric tests. Before each test it starts or reuses the shop server and
 * empties the Cart, Order and Cache singletons, which would otherwise carry state between tests.
 * Replies arrive on the main looper, so the helpers poll it with waitUntil. The order helpers
 * chain: makeOrder, chooseDelivery and sendDetails are combined by orderUpToPayment, and they need
 * the Config lists that startApp loads.
 */
package com.bridenia.insight.deliveryappanjerka;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** A shop address that answers 404, so a request to it fails and its callback gets null. */
    protected String failingUrl() {
        return shop.address() + "/none";
    }

    /** Lets the main looper run the replies until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper so
        // posted callbacks run. The assertion after the loop fails the test if the condition never
        // held.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Waits until that screen is started, skipping the screens started before it, and gives its intent. */
    protected static Intent waitForStart(Class<?> screen) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent next;
            // Every started intent is drained, so earlier screens are skipped and the last
            // matching intent wins.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Starts the app and waits until its catalog and app data are in. */
    protected static MainActivity startApp() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.catalogGrid);
        // Both conditions are required: the grid is filled by loadItems, and the loading layout is
        // hidden once the app data is in.
        waitUntil(() -> grid.getCount() > 0 && activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return activity;
    }

    /** Puts two Филадельфия (780 руб.) in the cart and makes the order on the cart screen. */
    protected static void makeOrder() throws Exception {
        // Count 2 at 390 each is 780, the order sum that the later totals build on.
        Cart.getInstance().putItem(new CartItem(11, "Филадельфия", null, 2, 390, null));
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        cart.findViewById(R.id.makeOrderButton).performClick();
        // The wait relies on the order id being 0 until the shop's reply to the make-order click
        // sets it.
        waitUntil(() -> Order.getInstance().getOrderId() != 0);
    }

    /** Taps the delivery type at that row of the delivery type screen. */
    protected void chooseDelivery(int position) throws Exception {
        DeliveryTypeActivity screen = Robolectric.buildActivity(DeliveryTypeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.deliveryTypeList);
        // The row id is passed so that the listener receives the delivery id, as it does on a real
        // tap.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        final int deliveryId = Config.deliveryList.get(position).id;
        // Waits until the shop's own record for this order has the delivery id. This needs
        // Config.deliveryList, which startApp loads.
        waitUntil(() -> shop.orders.get(Order.getInstance().getOrderId()).deliveryId == deliveryId);
    }

    /** Fills the delivery details form with Иван, the phone and the region row, and sends it. */
    protected static DeliveryAddressActivity sendDetails(String phone, int regionRow) {
        DeliveryAddressActivity screen = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.deliveryRegions)).setSelection(regionRow);
        ((TextView) screen.findViewById(R.id.deliveryAddress)).setText("ул. Ленина, 1");
        ((TextView) screen.findViewById(R.id.deliveryPhone)).setText(phone);
        ((TextView) screen.findViewById(R.id.deliveryName)).setText("Иван");
        ((TextView) screen.findViewById(R.id.deliveryPersons)).setText("2");
        // Idling lets the spinner's selection callbacks run before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.makeOrderButton).performClick();
        return screen;
    }

    /** After the start, the order up to the payment screen: 780 руб. by courier to the first region (150 руб.). */
    protected PaymentChooseActivity orderUpToPayment() throws Exception {
        makeOrder();
        chooseDelivery(0);
        sendDetails("89001234567", 0);
        // The screen is built from the intent the app actually started, so it gets the same
        // extras.
        final PaymentChooseActivity payment = Robolectric.buildActivity(PaymentChooseActivity.class,
                waitForStart(PaymentChooseActivity.class)).setup().get();
        // The hidden progress view signals that the payment screen has finished loading.
        waitUntil(() -> payment.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
        return payment;
    }
}
