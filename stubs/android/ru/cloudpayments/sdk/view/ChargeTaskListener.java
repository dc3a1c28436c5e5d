// Stand-in for the CloudPayments SDK's listener of a charge's outcome (a billing service, not served).
package ru.cloudpayments.sdk.view;

import ru.cloudpayments.sdk.business.domain.model.BaseResponse;

public interface ChargeTaskListener {
    void success(BaseResponse response);

    void error(BaseResponse response);

    void cancel();
}
