// Stand-in for the CloudPayments SDK's 3-D Secure confirmation reply (a billing service, not served).
package ru.cloudpayments.sdk.business.domain.model.billing;

import ru.cloudpayments.sdk.business.domain.model.BaseResponse;

public class CardsAuthConfirmResponse extends BaseResponse {
    public Transaction transaction = new Transaction();

    public static class Transaction {
        public String cardHolderMessage;
    }
}
