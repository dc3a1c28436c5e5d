// Stand-in for the CloudPayments SDK's card authorisation reply (a billing service, not served).
package ru.cloudpayments.sdk.business.domain.model.billing;

import ru.cloudpayments.sdk.business.domain.model.BaseResponse;

public class CardsAuthResponse extends BaseResponse {
    public Auth auth = new Auth();

    public static class Auth {
        public String cardHolderMessage;
    }
}
