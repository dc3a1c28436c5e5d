/*
 * Follows the order path against ShopServer: item to cart, cart edits, promo code, making the
 * order, choosing delivery, sending details and the payment sum. Failure cases point a Config URL
 * at failingUrl or at an endpoint with the wrong reply, and then restore it so the following steps
 * use the real endpoint.
 */
package com.bridenia.insight.deliveryappanjerka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderFlowTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addingItemWithCountPutsItInCart() throws Exception {
        // The item screen is opened directly with a hand-made intent, and its title comes from the
        // catalogName extra.
        Intent intent = new Intent().putExtra("catalogItemId", 12).putExtra("catalogName", "Роллы");
        final CatalogItemView item = Robolectric.buildActivity(CatalogItemView.class, intent).setup().get();
        waitUntil(() -> item.findViewById(R.id.itemLayout).getVisibility() == View.VISIBLE);
        assertEquals("Роллы", item.getTitle().toString());

        item.findViewById(R.id.itemInCartButton).performClick();
        View dialog = item.findViewById(R.id.itemCountDialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        ((TextView) item.findViewById(R.id.itemCount)).setText("0");
        item.findViewById(R.id.itemCountAcceptButton).performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(0, Cart.getInstance().getItemsCount());
        ((TextView) item.findViewById(R.id.itemCount)).setText("");
        item.findViewById(R.id.itemCountAcceptButton).performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());

        ((TextView) item.findViewById(R.id.itemCount)).setText("3");
        item.findViewById(R.id.itemCountAcceptButton).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        // 3 pieces of item 12 at 320 each make 960.
        assertEquals(960, Cart.getInstance().getOverallPrice());
        // The label counts cart lines, 1 here, not the 3 pieces.
        assertEquals("Корзина (1)", text(item, R.id.itemGoCartButton));

        item.findViewById(R.id.itemGoCartButton).performClick();
        waitForStart(CartActivity.class);
    }

    @Test
    public void cartButtonsChangeCountsAndTotal() throws Exception {
        CartActivity empty = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.cartIsEmpty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.mainLayout).getVisibility());

        Cart.getInstance().putItem(new CartItem(11, "Филадельфия", null, 2, 390, null));
        Cart.getInstance().putItem(new CartItem(31, "Морс клюквенный", null, 1, 90, null));
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // 2×390 + 1×90 = 870.
        assertEquals("Итого: 870 руб.", text(cart, R.id.cartSum));
        ListView list = cart.findViewById(R.id.cartList);

        // A row built with a null convertView is still bound to the cart's item, so its plus
        // button changes the real count: 870 + 390 = 1260.
        list.getAdapter().getView(0, null, list).findViewById(R.id.plusItemCount).performClick();
        assertEquals("Итого: 1260 руб.", text(cart, R.id.cartSum));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("3", ((TextView) row.findViewById(R.id.cartItemCount)).getText().toString());
        // The row sum is 3×390 = 1170.
        assertEquals("1170руб.", ((TextView) row.findViewById(R.id.cartItemSum)).getText().toString());
        // Minus brings the count back to 2 and the total back to 870.
        row.findViewById(R.id.minusItemCount).performClick();
        assertEquals("Итого: 870 руб.", text(cart, R.id.cartSum));

        // Removing the 90 drink leaves one line and 870 − 90 = 780.
        list.getAdapter().getView(1, null, list).findViewById(R.id.removeFromCartButton).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Итого: 780 руб.", text(cart, R.id.cartSum));
    }

    @Test
    public void promoCodeAcceptedOrRefusedByShop() throws Exception {
        Cart.getInstance().putItem(new CartItem(11, "Филадельфия", null, 2, 390, null));
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        cart.findViewById(R.id.addPromoButton).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.promoDialog).getVisibility());

        ((TextView) cart.findViewById(R.id.promoCode)).setText("NOPE");
        cart.findViewById(R.id.activatePromoButton).performClick();
        waitUntil(() -> cart.findViewById(R.id.promoError).getVisibility() == View.VISIBLE);
        // An unknown code shows the shop's refusal and keeps the dialog.
        assertEquals("Такого промо кода нет", text(cart, R.id.promoError));

        ((TextView) cart.findViewById(R.id.promoCode)).setText("ROMASHKA");
        cart.findViewById(R.id.activatePromoButton).performClick();
        waitUntil(() -> cart.findViewById(R.id.promoInfo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.promoDialog).getVisibility());
        // An accepted code closes the dialog, shows a 100 discount and stores the code on Order.
        assertEquals("100руб.", text(cart, R.id.promoSumLabel));
        assertEquals("ROMASHKA", Order.getInstance().getPromoCode());
    }

    @Test
    public void makingOrderThenChoosingDeliveryType() throws Exception {
        startApp();
        Cart.getInstance().putItem(new CartItem(11, "Филадельфия", null, 2, 390, null));
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        String createOrderUrl = Config.createOrderUrl;
        // A failed request, then a reply without order_id: the screen is freed for another try.
        for (String url : new String[] {failingUrl(), Config.rubricListUrl}) {
            Config.createOrderUrl = url;
            cart.findViewById(R.id.makeOrderButton).performClick();
            // The re-enabled button and the invisible progress view show that the screen recovered
            // after each failure.
            waitUntil(() -> cart.findViewById(R.id.makeOrderButton).isEnabled());
            assertEquals(View.INVISIBLE, cart.findViewById(R.id.progressDialog).getVisibility());
        }
        Config.createOrderUrl = createOrderUrl;
        // The cart is emptied because makeOrder adds the same 2 pieces again; without this the
        // count sent would be 4, not 2.
        Cart.getInstance().getItems().clear();
        makeOrder();
        int orderId = Order.getInstance().getOrderId();
        assertEquals(2, shop.orders.get(orderId).items.get(0).getAsJsonObject().get("itemCount").getAsInt());
        waitForStart(DeliveryTypeActivity.class);

        // Row 1 carries delivery id 2.
        chooseDelivery(1);
        assertEquals(2, Order.getInstance().getDeliveryId());
        waitForStart(DeliveryAddressActivity.class);
    }

    @Test
    public void deliveryDetailsAreCheckedSavedAndLeadToPayment() throws Exception {
        startApp();
        makeOrder();
        chooseDelivery(0);

        // The phone "12345" is rejected before any request. The send button stays disabled until
        // the error is dismissed.
        DeliveryAddressActivity wrong = sendDetails("12345", 0);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.deliveryErrorDialog).getVisibility());
        assertEquals("Введите правильный номер телефона в формате 89001234567", text(wrong, R.id.paymentErrorMessage));
        assertFalse(wrong.findViewById(R.id.makeOrderButton).isEnabled());
        wrong.findViewById(R.id.dismissErrorButton).performClick();
        assertEquals(View.GONE, wrong.findViewById(R.id.deliveryErrorDialog).getVisibility());
        assertTrue(wrong.findViewById(R.id.makeOrderButton).isEnabled());

        // A failed request, then the shop's error reply without an order number.
        String makeOrderUrl = Config.makeOrderUrl;
        Config.makeOrderUrl = failingUrl();
        final DeliveryAddressActivity failed = sendDetails("89001234567", 0);
        waitUntil(() -> failed.findViewById(R.id.deliveryErrorDialog).getVisibility() == View.VISIBLE);
        assertEquals("Ошибка соединения с сервером", text(failed, R.id.paymentErrorMessage));
        // After the failure, the waiting dialog is not left on screen.
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.waitForPaymentsDialog).getVisibility());
        Config.makeOrderUrl = makeOrderUrl;
        int orderId = Order.getInstance().getOrderId();
        // Shifting the id by 1000 points at an order the shop does not have. The real id is
        // restored at the end of this block.
        Order.getInstance().setOrderId(orderId + 1000);
        final DeliveryAddressActivity refused = sendDetails("89001234567", 0);
        waitUntil(() -> refused.findViewById(R.id.deliveryErrorDialog).getVisibility() == View.VISIBLE);
        assertEquals("Заказ не найден", text(refused, R.id.paymentErrorMessage));
        Order.getInstance().setOrderId(orderId);

        sendDetails("89001234567", 1);
        Intent paymentIntent = waitForStart(PaymentChooseActivity.class);
        // With region row 1 the sum is 1080, so that region adds 1080 − 780 = 300, where row 0
        // adds 150.
        assertEquals(1080, Order.getInstance().getActualSum());
        assertEquals("89001234567", shop.orders.get(Order.getInstance().getOrderId()).details.get("phone").getAsString());

        final PaymentChooseActivity payment = Robolectric.buildActivity(PaymentChooseActivity.class, paymentIntent).setup().get();
        waitUntil(() -> text(payment, R.id.finishActualSum).length() > 0);
        assertEquals("К оплате 1080 руб.", text(payment, R.id.finishActualSum));

        String sumUrl = Config.getOrderActualSumUrl;
        Config.getOrderActualSumUrl = failingUrl();
        // The same payment intent is reused with the sum URL failing, so only the sum request
        // differs.
        final PaymentChooseActivity unpriced = Robolectric.buildActivity(PaymentChooseActivity.class, paymentIntent).setup().get();
        waitUntil(() -> unpriced.findViewById(R.id.paymentErrorDialog).getVisibility() == View.VISIBLE);
        assertEquals("Ошибка соединения с сервером", text(unpriced, R.id.paymentErrorMessage));
        Config.getOrderActualSumUrl = sumUrl;

        DeliveryAddressActivity next = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        // A new details screen starts filled with the phone and name saved by the previous send.
        assertEquals("89001234567", text(next, R.id.deliveryPhone));
        assertEquals("Иван", text(next, R.id.deliveryName));
    }
}
