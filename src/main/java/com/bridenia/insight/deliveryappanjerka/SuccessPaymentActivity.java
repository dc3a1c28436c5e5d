/*
 * Confirmation screen shown after a payment. It fills three texts from string resources: the
 * customer's name from Customer, and the order number and actual sum from the Order singleton. It
 * then clears the order. These steps depend on their order, because the values must be read before
 * order.clear() runs. The button calls the base class's closeAllActivities, and the receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SuccessPaymentActivity extends AppBaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_payment);

        Order order = Order.getInstance();
        Cart.getInstance();

        registerBaseActivityReceiver();

        TextView maintext = findViewById(R.id.mainText);
        TextView orderNum = findViewById(R.id.orderNum);
        TextView orderSum = findViewById(R.id.orderSum);

        Customer.setContext(this);

        maintext.setText(String.format(getResources().getString(R.string.success_payment), Customer.getCustomerInfo("name")));
        orderNum.setText(String.format(getResources().getString(R.string.success_payment_order_num), order.getOrderNumber()));
        orderSum.setText(String.format(getResources().getString(R.string.success_payment_order_sum), order.getActualSum()));

        Button goHomeButton = findViewById(R.id.goToHomeScreenButton);

        // Runs after the three texts are set, so the screen already holds the order's number and
        // sum.
        order.clear();

        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllActivities();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }
}
