/*
 * Collects and validates the customer's delivery details, then submits them through the shared
 * Order. Pressing the order button validates the fields, fills orderData and calls
 * saveDeliveryAddress. On a successful reply, callback stores the order number and sum and calls
 * applyPromo. Its promoCallback then opens PaymentChooseActivity. The address and region inputs
 * are shown only when the order's delivery type requires an address. Any error shows a dialog and
 * disables the form until it is dismissed.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddressActivity extends AppBaseActivity {

    private Order order;
    private RelativeLayout deliveryErrorDialog;
    private RelativeLayout waitDialog;
    private LinearLayout deliveryForm;

    private TextView deliveryErrorMessage;
    private TextView deliveryAddressLabel;
    private TextView regionLabel;

    private EditText deliveryNameInput;
    private EditText deliveryPhoneInput;
    private EditText deliveryAddressInput;
    private EditText deliveryComment;
    private EditText deliveryPersonsInput;

    /**
     * Reused across presses; each put overwrites the previous value for its key.
     */
    private JSONObject orderData = new JSONObject();

    private Spinner deliveryRegions;

    /**
     * Stays false when no entry in Config.deliveryList matches the order's delivery id, so no
     * address is then required.
     */
    private boolean needAddress = false;

    /**
     * The id of the selected spinner row as the adapter reports it, or 0 before any selection.
     */
    private int currentRegion;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.delivery_address_view);

        // регистрация приёмника базовой активити
        registerBaseActivityReceiver();

        deliveryErrorDialog = findViewById(R.id.deliveryErrorDialog);
        deliveryErrorMessage = findViewById(R.id.paymentErrorMessage);
        deliveryForm = findViewById(R.id.deliveryForm);
        deliveryComment = findViewById(R.id.deliveryComment);
        deliveryAddressLabel = findViewById(R.id.deliveryAddressLabel);
        deliveryAddressInput = findViewById(R.id.deliveryAddress);
        deliveryPhoneInput = findViewById(R.id.deliveryPhone);
        deliveryNameInput = findViewById(R.id.deliveryName);
        deliveryPersonsInput = findViewById(R.id.deliveryPersons);
        order = Order.getInstance();


        // Диалог ожидания ответа сервера
        waitDialog = findViewById(R.id.waitForPaymentsDialog);

        deliveryRegions = findViewById(R.id.deliveryRegions);
        regionLabel = findViewById(R.id.regionLabel);


        // Подключаем адаптер для отображения списка районов
        RegionListAdapter regionsAdapter = new RegionListAdapter(this, Config.regions);
        deliveryRegions.setAdapter(regionsAdapter);

        // Возврат на предыдущую активити
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Активация кнопки в заголовке
        getActionBar().setHomeButtonEnabled(true);

        // проверка необходимости дополнительных полей для ввода в зависимости от способа доставки

        for(DeliveryTypeItem item:Config.deliveryList) {

            // When several entries share the id, the last match decides the visibility.
            if(item.id == order.getDeliveryId()) {

                if(item.needAddress) {

                    needAddress  = true;

                    // активируем поле для выбора района и адреса
                    regionLabel.setVisibility(View.VISIBLE);
                    deliveryRegions.setVisibility(View.VISIBLE);
                    deliveryAddressLabel.setVisibility(View.VISIBLE);
                    deliveryAddressInput.setVisibility(View.VISIBLE);

                } else {

                    // прячем поле для выбора района и адреса
                    regionLabel.setVisibility(View.GONE);
                    deliveryRegions.setVisibility(View.GONE);
                    deliveryAddressLabel.setVisibility(View.GONE);
                    deliveryAddressInput.setVisibility(View.GONE);
                }
            }
        }

        // Customer needs a context before its preferences can be read. Missing values prefill as
        // "".
        Customer.setContext(this);

        deliveryAddressInput.setText(Customer.getCustomerInfo("address"));
        deliveryPhoneInput.setText(Customer.getCustomerInfo("phone"));
        deliveryNameInput.setText(Customer.getCustomerInfo("name"));

        // Ignores the reply and its status. It always hides the wait dialog and opens the payment
        // choice.
        AjaxCallback<JSONObject> promoCallback = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                waitDialog.setVisibility(View.INVISIBLE);

                Intent i = new Intent(DeliveryAddressActivity.this, PaymentChooseActivity.class);
                DeliveryAddressActivity.this.startActivity(i);

            }
        };

        // result, orderNumber and actualSum must all be present. A failed request or a missing key
        // hides the wait dialog and shows the reply's error, or a connection error. Only a true
        // result with all three continues.
        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                try {
                    Boolean result = json.getBoolean("result");
                    int orderNumber = json.getInt("orderNumber");
                    int actualSum = json.getInt("actualSum");

                    if(result) {
                        waitDialog.setVisibility(View.INVISIBLE);

                        // The number and sum are stored on the order before applyPromo is called.
                        order.setOrderNumber(orderNumber);
                        order.setActualSum(actualSum);

                        order.applyPromo(promoCallback);
                    }

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    waitDialog.setVisibility(View.INVISIBLE);
                    // The form stays unclickable until the dismiss button re-enables it.
                    Helper.setClickableRecursive(deliveryForm, false);
                    deliveryErrorDialog.setVisibility(View.VISIBLE);
                    deliveryErrorMessage.setText(json == null ? "Ошибка соединения с сервером" : json.optString("error", "Ошибка соединения с сервером"));
                }

            }
        };

        Button makeOrderButton = findViewById(R.id.makeOrderButton);

        makeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Throws on the first failing check. The catch below shows its message.
                    validateDeliveryFields();

                    orderData.put("address", deliveryAddressInput.getText().toString());
                    orderData.put("phone", deliveryPhoneInput.getText().toString());
                    orderData.put("name", deliveryNameInput.getText().toString());
                    orderData.put("persons", deliveryPersonsInput.getText().toString());
                    orderData.put("comment", deliveryComment.getText().toString());
                    // org.json removes the key when the value is null, so "token" is omitted until
                    // gcmID is set.
                    orderData.put("token", Config.gcmID);

                    orderData.put("region", currentRegion);

                    order.setDeliveryAddress(orderData);

                    order.setContext(getApplicationContext());

                    order.setCallback(callback);

                    // The wait dialog is shown after the request is sent; both callbacks hide it.
                    order.saveDeliveryAddress();

                    waitDialog.setVisibility(View.VISIBLE);

                } catch(Exception e) {

                    Helper.setClickableRecursive(deliveryForm, false);

                    // показываем сообщение об ошибке
                    deliveryErrorDialog.setVisibility(View.VISIBLE);
                    deliveryErrorMessage.setText(e.getMessage());
                }

            }
        });

        deliveryRegions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The adapter's long row id is narrowed to int.
                currentRegion = (int) id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button dismissErrorButton = findViewById(R.id.dismissErrorButton);

        dismissErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Undoes the disabling done when the error dialog was shown.
                Helper.setClickableRecursive(deliveryForm, true);

                deliveryErrorDialog.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks address, phone, name and persons in that order. The address is required only when
     * needAddress is set. The phone must match the whole regular expression from resources, since
     * String.matches tests the entire string. Persons is only checked for being non-empty.
     */
    private void validateDeliveryFields() throws Exception {
        // проверяем корректность данных
        // адрес
        String deliveryAddress = deliveryAddressInput.getText().toString();

        if(deliveryAddress.length() == 0 && needAddress) {

            throw new Exception("Введите адрес доставки");
        }

        // телефон
        String deliveryPhone = deliveryPhoneInput.getText().toString();
        String phonePreg = getString(R.string.phoneRegExp);

        if(!deliveryPhone.matches(phonePreg) ) {

            throw new Exception("Введите правильный номер телефона в формате 89001234567");
        }

        // имя
        String deliveryName = deliveryNameInput.getText().toString();

        if(deliveryName.length() == 0) {

            throw new Exception("Введите Ваше имя. Нам нужно знать, как к Вам обращаться");
        }

        // количество персон
        String deliveryPersons = deliveryPersonsInput.getText().toString();

        if(deliveryPersons.length() == 0) {

            throw new Exception("Введите количество персон");
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // After onBackPressed and finish, the item is still passed on to the superclass.
                onBackPressed();
                finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Pairs with registerBaseActivityReceiver in onCreate.
        unRegisterBaseActivityReceiver();

    }
}
