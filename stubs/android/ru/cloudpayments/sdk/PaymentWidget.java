// Stand-in for the CloudPayments SDK's payment widget (a billing service, not served). It charges
// nothing: when started it reports an error (payment declined) to the listener and closes.
package ru.cloudpayments.sdk;

import android.app.Activity;
import android.os.Bundle;

import ru.cloudpayments.sdk.business.domain.model.billing.CardsAuthResponse;
import ru.cloudpayments.sdk.view.ChargeTaskListener;

public class PaymentWidget extends Activity {

    public static ChargeTaskListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always reports a decline, while the SDK's widget takes card details and charges first.
        CardsAuthResponse response = new CardsAuthResponse();
        response.auth.cardHolderMessage = "Оплата отклонена: приём карт недоступен";
        if (listener != null) {
            listener.error(response);
        }
        finish();
    }
}
