/*
 * Checks the app's business rules through the singletons Cart and Order and the static Config.
 * Covered are cart merging and totals, the delivery cost and region surcharge labels rendered by
 * adapters, promo refusal, the order of address form checks, saveDeliveryAddress preconditions and
 * catalog load errors. Helpers render single adapter rows or click buttons and read the resulting
 * text. Tests that change static Config fields save them first and restore them in finally blocks,
 * so a failed assertion does not leak into later tests.
 */
package com.bridenia.insight.deliveryappanjerka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class RulesTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A missing id gives null from findViewById and so a NullPointerException, not a wrong value.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cartAddsCountsOfSameIdRemovesAndTotals() {
        Cart cart = Cart.getInstance();
        cart.putItem(new CartItem(11, "Филадельфия", null, 2, 390, null));
        cart.putItem(new CartItem(31, "Морс", null, 1, 90, null));
        // Id 11 again merges into its existing line: 2 lines, counts 2+3=5, total 5*390+90=2040.
        cart.putItem(new CartItem(11, "Филадельфия", null, 3, 390, null));
        assertEquals(2, cart.getItemsCount());
        assertEquals(5 * 390 + 90, cart.getOverallPrice());

        cart.removeItem(11);
        // Removing an id that is not in the cart changes nothing.
        cart.removeItem(99);
        assertEquals(1, cart.getItemsCount());
        assertEquals(90, cart.getOverallPrice());

        CartItem item = cart.getItems().get(0);
        // The count never drops below 1: decrementing at 1 leaves 1.
        item.decrementCount();
        assertEquals(1, item.itemCount);
        item.incrementCount();
        item.decrementCount();
        assertEquals(1, item.itemCount);
    }

    /**
     * Empties the cart and, for a positive cartSum, puts one item of that price so the total
     * equals cartSum. It swaps Config.regions for the given regions and renders row 0's cost
     * label. The regions are restored even if getView throws; the cart is not.
     */
    private String deliveryCost(DeliveryTypeItem type, int cartSum, RegionItem... regions) {
        ArrayList<RegionItem> saved = new ArrayList<>(Config.regions);
        Cart.getInstance().getItems().clear();
        if (cartSum > 0) {
            Cart.getInstance().putItem(new CartItem(1, "", null, 1, cartSum, null));
        }
        Config.regions.clear();
        Config.regions.addAll(Arrays.asList(regions));
        try {
            DeliveryTypeAdapter adapter = new DeliveryTypeAdapter(context, new ArrayList<>(Arrays.asList(type)));
            return text(adapter.getView(0, null, new FrameLayout(context)), R.id.deliveryCost);
        } finally {
            Config.regions.clear();
            Config.regions.addAll(saved);
        }
    }

    @Test
    public void deliveryCostLabel() {
        DeliveryTypeItem pickup = new DeliveryTypeItem(2, "Самовывоз", "", 200, false);
        DeliveryTypeItem courier = new DeliveryTypeItem(1, "Курьером", "", 0, true);
        RegionItem centre = new RegionItem(1, 150, 1000, "Центр");

        // The examples trace the label: pickup is free with a 500 total and shows its 200 with an
        // empty cart. Courier with one region (150, limit 1000) shows 150 at 999 and is free at
        // exactly 1000. With two regions the label defers to the region.
        assertEquals("Бесплатно", deliveryCost(pickup, 500));
        assertEquals("200руб.", deliveryCost(pickup, 0));
        assertEquals("150руб.", deliveryCost(courier, 999, centre));
        assertEquals("Бесплатно", deliveryCost(courier, 1000, centre));
        assertEquals("От района", deliveryCost(courier, 500, centre, new RegionItem(2, 300, 2000, "Заречный")));
    }

    @Test
    public void regionSurchargeShownOnlyBelowLimit() {
        ArrayList<RegionItem> regions = new ArrayList<>(Arrays.asList(new RegionItem(1, 150, 1000, "Центр")));
        RegionListAdapter adapter = new RegionListAdapter(context, regions);
        // A 999 total is below the 1000 limit, so the drop-down row adds the 150 surcharge.
        Cart.getInstance().putItem(new CartItem(1, "", null, 1, 999, null));
        assertEquals("Центр (+150 руб.)", ((TextView) adapter.getDropDownView(0, null, null)).getText().toString());

        // The count becomes 2, giving a 1998 total; that reaches the limit, so both views show
        // only the name.
        Cart.getInstance().getItems().get(0).incrementCount();
        assertEquals("Центр", ((TextView) adapter.getDropDownView(0, null, null)).getText().toString());
        assertEquals("Центр", ((TextView) adapter.getView(0, null, null)).getText().toString());
    }

    @Test
    public void promoEqualToTotalIsRefused() throws Exception {
        Cart.getInstance().putItem(new CartItem(31, "Морс", null, 1, 100, null));
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ((TextView) cart.findViewById(R.id.promoCode)).setText("ROMASHKA");
        cart.findViewById(R.id.activatePromoButton).performClick();

        // The promo check is a background request answered on the main thread, hence the wait. The
        // shop's checkPromo only returns promo_sum, so refusing it is the app's own decision.
        waitUntil(() -> cart.findViewById(R.id.promoError).getVisibility() == View.VISIBLE);
        assertEquals("Нельзя активировать этот промо код для заказа с такой суммой", text(cart.getWindow().getDecorView(), R.id.promoError));
        assertEquals(0, Order.getInstance().getPromoSum());
    }

    /**
     * Fills the four fields, submits, and returns the error text shown. The error is dismissed
     * first so the same screen can be submitted again.
     */
    private static String submit(Activity screen, String address, String phone, String name, String persons) {
        ((TextView) screen.findViewById(R.id.deliveryAddress)).setText(address);
        ((TextView) screen.findViewById(R.id.deliveryPhone)).setText(phone);
        ((TextView) screen.findViewById(R.id.deliveryName)).setText(name);
        ((TextView) screen.findViewById(R.id.deliveryPersons)).setText(persons);
        screen.findViewById(R.id.makeOrderButton).performClick();
        String message = text(screen.getWindow().getDecorView(), R.id.paymentErrorMessage);
        screen.findViewById(R.id.dismissErrorButton).performClick();
        return message;
    }

    @Test
    public void deliveryDetailsCheckedInOrder() throws Exception {
        startApp();
        Order.getInstance().setDeliveryId(1);
        Activity courier = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        // Each call fixes one more field, which shows the checks run in order: address, phone,
        // name, persons.
        assertEquals("Введите адрес доставки", submit(courier, "", "", "", ""));
        assertEquals("Введите правильный номер телефона в формате 89001234567", submit(courier, "ул. Мира, 5", "8900123456", "", ""));
        // A 10-digit number and an 11-digit number starting with 7 are both refused; only the
        // 8-prefixed 11-digit form passes.
        assertEquals("Введите правильный номер телефона в формате 89001234567", submit(courier, "ул. Мира, 5", "79001234567", "", ""));
        assertEquals("Введите Ваше имя. Нам нужно знать, как к Вам обращаться", submit(courier, "ул. Мира, 5", "89001234567", "", ""));
        assertEquals("Введите количество персон", submit(courier, "ул. Мира, 5", "89001234567", "Иван", ""));

        Order.getInstance().setDeliveryId(2);
        Activity pickup = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        assertEquals(View.GONE, pickup.findViewById(R.id.deliveryAddress).getVisibility());
        // With delivery id 2 the address field is hidden, so an empty form fails on the phone
        // first.
        assertEquals("Введите правильный номер телефона в формате 89001234567", submit(pickup, "", "", "", ""));
    }

    private static void assertSaveFails(Order order, String message) {
        try {
            order.saveDeliveryAddress();
            // fail() throws an AssertionError, which is not an Exception, so it escapes the catch
            // below and fails the test when no exception was thrown.
            fail();
        } catch (Exception e) {
            assertEquals("Системная ошибка\n" + message, e.getMessage());
        }
    }

    @Test
    public void saveDeliveryAddressNamesMissingPart() {
        // Each setter fills one precondition, and the next message names the following missing
        // one: context, callback, order object, order number.
        Order order = new Order();
        assertSaveFails(order, "Не передан контекст корзины");
        order.setContext(context);
        assertSaveFails(order, "Не передан callback корзины");
        order.setCallback(new AjaxCallback<JSONObject>());
        assertSaveFails(order, "Не передан объект заказа");
        order.setDeliveryAddress(new JSONObject());
        assertSaveFails(order, "Не передан номер заказа");
    }

    @Test
    public void catalogReplyOfAnotherShapeOrFailedShowsConnectionError() throws Exception {
        String catalogUrl = Config.getCatalogItems;
        try {
            // Per the test name, the first url answers with a reply of another shape and the
            // second fails. Either way the error dialog must appear and the loading dialog must be
            // hidden.
            for (String url : new String[] {Config.rubricListUrl + "&category=", failingUrl() + "?category="}) {
                Config.getCatalogItems = url;
                final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                waitUntil(() -> activity.findViewById(R.id.errConnDialog).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, activity.findViewById(R.id.loadingDialog).getVisibility());
            }
        } finally {
            Config.getCatalogItems = catalogUrl;
        }
    }
}
