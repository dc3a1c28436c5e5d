/*
 * Lets the user pick how to pay for the shared Order singleton. On create it shows a progress
 * overlay and asks the order for its actual sum. actualSumCallback stores that sum, shows it and
 * hides the overlay. A tapped list row is matched by id against Config.paymentTypes. An online
 * type opens PaymentWidget, whose result comes back through chargeTaskListener. An offline type
 * marks the order accepted and goes straight to finishPaymentActivity. PaymentWidget.listener is
 * static, so the listener must be assigned before the widget starts.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

import ru.cloudpayments.sdk.PaymentWidget;
import ru.cloudpayments.sdk.business.domain.model.BaseResponse;
import ru.cloudpayments.sdk.business.domain.model.billing.CardsAuthConfirmResponse;
import ru.cloudpayments.sdk.business.domain.model.billing.CardsAuthResponse;
import ru.cloudpayments.sdk.view.ChargeTaskListener;

public class PaymentChooseActivity extends AppBaseActivity
{
    private PaymentAdapter adapter;
    private ListView paymentsList;
    private AQuery aq;
    public RelativeLayout progressDialog;
    private Order order;
    private String nextCallback;
    private TextView finishActualSumLabel;
    private RelativeLayout paymentErrorDialog;
    private TextView paymentErrorMessage;
    private Button paymentDismissButton;

    /**
     * PaymentWidget calls this through its static listener field. success ends the flow like an
     * offline payment does, and error keeps the user here to choose again.
     */
    private ChargeTaskListener chargeTaskListener = new ChargeTaskListener() {
        @Override
	    public void success(BaseResponse response) {
            finishPaymentActivity();
		}

        @Override
	    public void error(BaseResponse response) {
            // If the response is neither auth type, message stays null, and the dialog opens with
            // empty text.
            String message = null;
		    if (response instanceof CardsAuthConfirmResponse) {
                message = ((CardsAuthConfirmResponse)response).transaction.cardHolderMessage;
            }

            if (response instanceof CardsAuthResponse) {
                message = ((CardsAuthResponse)response).auth.cardHolderMessage;
            }

            paymentErrorDialog.setVisibility(View.VISIBLE);
            paymentErrorMessage.setText(message);
        }

        @Override
	    public void cancel() {
            // Nothing else happens on cancel; the progress overlay was already hidden before the
            // widget opened.
            Log.d("RESPONSE LOG", "BuildInActivity got cancel");
        }
    };

    /**
     * Sends the stored actual sum, converted to a Double, to the payment widget. For example, a
     * sum of 450 goes out as 450.0. The order id goes as the invoiceId string, and the order
     * number is built into the description.
     */
    private void cardPaymentCallback() {
        Double sum = Double.valueOf(order.getActualSum());
        Intent intent = new Intent(this, PaymentWidget.class);
        intent.putExtra("amount", sum);
        intent.putExtra("desc", "Оплата заказа #" + order.getOrderNumber());
        intent.putExtra("currency", Config.currency);
        intent.putExtra("publicId", Config.publicId);
        intent.putExtra("invoiceId", String.valueOf(order.getOrderId()));
        intent.putExtra("accountId", Config.accountId);

        // Assigned before startActivity, so the widget reports to this activity's listener; a
        // later assignment from elsewhere would replace it.
        PaymentWidget.listener = chargeTaskListener;
        // Hides the overlay that the item click showed, so it is gone when the user comes back
        // from the widget.
        this.progressDialog.setVisibility(View.GONE);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_choose_activity);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        registerBaseActivityReceiver();

        // The same singleton is read by SuccessPaymentActivity, so the payment id, statuses and
        // sum set here carry over.
        order = Order.getInstance();
        aq = new AQuery(this);
        // Built over the same Config.paymentTypes list that the click handler scans, so adapter
        // row ids line up with PaymentItem.id.
        adapter = new PaymentAdapter(this, Config.paymentTypes);

        paymentsList = findViewById(R.id.paymentsList);
        paymentsList.setAdapter(adapter);

        paymentErrorDialog = findViewById(R.id.paymentErrorDialog);
        paymentErrorMessage = findViewById(R.id.paymentErrorMessage);
        paymentDismissButton = findViewById(R.id.dismissErrorButton);

        progressDialog = findViewById(R.id.progressDialog);
        finishActualSumLabel = findViewById(R.id.finishActualSum);

        // Stays visible until actualSumCallback receives the sum; a failed request leaves it under
        // the error dialog.
        progressDialog.setVisibility(View.VISIBLE);

        // Runs when the request completes. On a failed request json is null, so json.getInt throws
        // the NullPointerException that is caught below.
        AjaxCallback<JSONObject> actualSumCallback = new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status)
            {
                try
                {
                    // Throws JSONException if "sum" is missing or not a number, which leads to the
                    // error branch.
                    int sum = json.getInt("sum");

                    order.setActualSum(sum);

                    progressDialog.setVisibility(View.GONE);
                    finishActualSumLabel.setText("К оплате " + sum + " руб.");
                }
                catch (JSONException | NullPointerException e)
                {
                    e.printStackTrace();
                    // The overlay stays, so no payment is taken without the shop's sum.
                    paymentErrorDialog.setVisibility(View.VISIBLE);
                    paymentErrorMessage.setText("Ошибка соединения с сервером");
                }
            }
        };

        // A JSONException thrown while starting the request is only printed; neither the sum
        // callback nor the error dialog runs for it.
        try
        {
            order.getActualSum(actualSumCallback);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The id argument comes from the adapter's item id and is compared with each
        // PaymentItem.id. For example, a row with id 3 whose item has offline false takes the card
        // branch.
        paymentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shown for both branches: the card branch hides it in cardPaymentCallback, and
                // the offline branch leaves it shown while opening the success screen.
                progressDialog.setVisibility(View.VISIBLE);
                for (PaymentItem paymentItem : Config.paymentTypes)
                {
                    if (paymentItem.id == id)
                    {
                        if (!paymentItem.offline)
                        {
                            try
                            {
                                // The payment id is set before any status, in both branches.
                                order.setPaymentId(id);
                                order.setOrderStatus("payment");

                                cardPaymentCallback();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try
                            {
                                Log.d("PAYMENT LOG", "ID: " + id);
                                order.setPaymentId(id);
                                order.setPaymentStatus("accepted");
                                order.setOrderStatus("waiting");

                                nextCallback = "simple";
                                finishPaymentActivity();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Hides only the error dialog; a progress overlay left by a failed sum request stays in
        // place.
        paymentDismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paymentErrorDialog.setVisibility(View.GONE);
			}
		});
    }

    /**
     * Reached from both the card success path and the offline path: it calls order.finish() and
     * then opens the confirmation screen on top of this activity.
     */
    public void finishPaymentActivity()
    {
        order.finish();

        Intent i = new Intent(this, SuccessPaymentActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up button behaves like Back and then also calls finish.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs with registerBaseActivityReceiver in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }
}
