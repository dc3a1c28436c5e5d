/*
 * Takes an order to the payment screen with orderUpToPayment (780 plus 150 for delivery, 930 in
 * all) and picks one of the first two payment rows. Offline payment ends on the success screen,
 * whose home button closes the order screens through closeAllActivities. MainActivity stays open
 * because it never registers the finish receiver. Card payment opens PaymentWidget, and the
 * payment screen shows its refusal.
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

import ru.cloudpayments.sdk.PaymentWidget;
import shopstub.ShopServer;

public class PaymentTest extends AppTestBase {

    private static void choosePayment(PaymentChooseActivity payment, int position) {
        ListView list = payment.findViewById(R.id.paymentsList);
        // The row id is passed along with the position, as a real tap would.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void offlinePaymentEndsOnSuccessScreenWhoseHomeClosesOrderScreens() throws Exception {
        MainActivity main = startApp();
        PaymentChooseActivity payment = orderUpToPayment();
        assertEquals("К оплате 930 руб.", ((TextView) payment.findViewById(R.id.finishActualSum)).getText().toString());
        final ShopServer.ShopOrder order = shop.orders.get(Order.getInstance().getOrderId());

        choosePayment(payment, 0);
        // Row 0 leaves the shop's order waiting with its payment accepted and payment id 1.
        waitUntil(() -> "waiting".equals(order.orderStatus) && "accepted".equals(order.paymentStatus));
        assertEquals(1, order.paymentId);

        SuccessPaymentActivity success = Robolectric.buildActivity(SuccessPaymentActivity.class,
                waitForStart(SuccessPaymentActivity.class)).setup().get();
        assertEquals("Иван, спасибо за заказ!", ((TextView) success.findViewById(R.id.mainText)).getText().toString());
        assertEquals("Номер заказа: " + order.number, ((TextView) success.findViewById(R.id.orderNum)).getText().toString());
        assertEquals("Сумма заказа: 930 руб.", ((TextView) success.findViewById(R.id.orderSum)).getText().toString());

        success.findViewById(R.id.goToHomeScreenButton).performClick();
        // The payment screen finishes through the broadcast, not through its own code, so the test
        // has to wait for it.
        waitUntil(payment::isFinishing);
        assertTrue(success.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void cardPaymentOpensWidgetWhoseRefusalShowsErrorDialog() throws Exception {
        startApp();
        PaymentChooseActivity payment = orderUpToPayment();
        final ShopServer.ShopOrder order = shop.orders.get(Order.getInstance().getOrderId());

        choosePayment(payment, 1);
        // Row 1 sets payment id 2 and the status "payment" before the widget opens.
        waitUntil(() -> "payment".equals(order.orderStatus) && order.paymentId == 2);

        Intent intent = waitForStart(PaymentWidget.class);
        // The amount is the 930 sum passed as a double, and the invoice id is the shop's order id.
        assertEquals(930.0, intent.getDoubleExtra("amount", 0), 0);
        assertEquals("Оплата заказа #" + order.number, intent.getStringExtra("desc"));
        assertEquals(String.valueOf(order.id), intent.getStringExtra("invoiceId"));

        // Setting up the widget screen under the test makes it report a refusal, which the payment
        // screen shows in its error dialog.
        Robolectric.buildActivity(PaymentWidget.class, intent).setup();
        View dialog = payment.findViewById(R.id.paymentErrorDialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("Оплата отклонена: приём карт недоступен",
                ((TextView) payment.findViewById(R.id.paymentErrorMessage)).getText().toString());
        payment.findViewById(R.id.dismissErrorButton).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
    }
}
