/*
 * Holds app-wide settings and shared mutable state in static fields. These include payment
 * identifiers, server endpoint URLs built from one domain, and lists that other classes fill and
 * read. The domain comes from the system property "shop.domain", or the default when it is unset.
 * All URLs are concatenated once during class initialization, so assigning domain later does not
 * change them.
 */
package com.bridenia.insight.deliveryappanjerka;

import java.util.ArrayList;

public class Config {

    public static final String currency = "RUB";

    public static final String publicId = "YOUR_PUBLIC_ID";

    public static final String accountId = "account@shop.example";

    public static final String invoiceId = "testInvoiceId";

    /**
     * Static fields initialize in declaration order, so domain must come before requestUri and the
     * URLs built from it.
     */
    public static String domain = System.getProperty("shop.domain", "https://delivery-shop.example");
    private static String requestUri = domain + "/api/core/handler.php";
    public static String rubricListUrl = requestUri + "?request=getRubrics";
    public static String createOrderUrl = requestUri + "?request=createOrder";
    public static String makeOrderUrl = requestUri + "?request=saveDeliveryAddress";
    /**
     * This URL ends with "item=", and getCatalogItems ends with "category=", so callers append the
     * id.
     */
    public static String getItemInfoUrl = requestUri + "?request=getItemInfo&item=";
    public static String setPaymentIdUrl = requestUri + "?request=setPaymentId";
    public static String setOrderStatusUrl = requestUri + "?request=setOrderStatus";
    public static String setPaymentStatusUrl = requestUri + "?request=setPaymentStatus";
    public static String checkPromoUrl = requestUri + "?request=checkPromo";
    public static String getOrderActualSumUrl = requestUri + "?request=getOrderActualSum";
    public static String setDeliveryIdUrl = requestUri + "?request=setDeliveryId";
    public static String applyPromoUrl = requestUri + "?request=applyPromoToOrder";
    public static String getDeliveryList = requestUri + "?request=getDeliveryList";
    public static String getCatalogItems = requestUri + "?request=getCatalogItems&category=";
    public static String getPaymentTypes = requestUri + "?request=getPaymentsList";
    public static String getRegions = requestUri + "?request=getRegions";

    public static String regGcmId = requestUri + "?request=regToken&type=1";

    public static String getInfoUrl = domain + "/api/info.php";

    public static final String metrikaKey = "YOUR_METRIKA_KEY";

    public static final String gcmSenderId = "YOUR_SENDER_ID";

    /**
     * Stays null until assigned elsewhere. It is sent as the order's "token".
     */
    public static String gcmID;

    /**
     * The list references are final, but their contents are shared and mutable.
     * DeliveryAddressActivity reads deliveryList and feeds regions to its spinner.
     */
    public static final ArrayList<PaymentItem> paymentTypes = new ArrayList<>();

    public static final ArrayList<DeliveryTypeItem> deliveryList = new ArrayList<>();

    public static final ArrayList<RegionItem> regions = new ArrayList<>();

    public static boolean loadingItems = false;

    /**
     * Clears only paymentTypes. The delivery and region lists are left as they are.
     */
    public static void load() {
        paymentTypes.clear();
    }
}
