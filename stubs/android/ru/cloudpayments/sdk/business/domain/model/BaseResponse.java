// Stand-in for the CloudPayments SDK's base reply type (a billing service, not served).
package ru.cloudpayments.sdk.business.domain.model;

public class BaseResponse {
}
