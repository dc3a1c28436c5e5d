/*
 * Fetches JSON from the Config URLs with AQuery and feeds the results into adapters and static
 * Config lists. loadItems fills the catalog for the category set beforehand, and loadRubrics fills
 * the side menu. loadAppData loads delivery types, payment types and regions, and hides a loading
 * layout only when all three are present. The setters for adapters, dialogs and category must be
 * called before the load methods, because the callbacks use those fields directly.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loader {
    private Context context;

    private AQuery aq;

    private RelativeLayout loadingDialog;
    private RelativeLayout errConnDialog;

    private SideMenuAdapter rubricAdapter;
    private CatalogAdapter catalogAdapter;

    /**
     * Appended to Config.getCatalogItems to build the request URL, so setCatalogCategory has to
     * run before loadItems.
     */
    private int catalogCategory;

    /**
     * Counts how many of the three reference lists are ready during one loadAppData call.
     */
    private int loaded = 0;

    Loader(Context _ctx) {
        context = _ctx;
        aq = new AQuery(context);
    }

    public void setRubricAdapter(SideMenuAdapter _adapter) {
        rubricAdapter = _adapter;
    }

    public void setCatalogAdapter(CatalogAdapter _adapter) {
        catalogAdapter = _adapter;
    }

    public void loadItems() {
        // Reset so the height pass below starts fresh and does not keep a taller value from an
        // earlier category.
        Helper.maxHeight = 0;
        if (loadingDialog != null) {
            loadingDialog.setVisibility(View.VISIBLE);
        }

        // Stays true until the callback finishes, on success or failure.
        Config.loadingItems = true;
        // The old category's items are removed and the list redrawn empty before the request, so
        // stale items don't show while it loads.
        catalogAdapter.flush();
        catalogAdapter.notifyDataSetChanged();
        // A null json means the request failed. Bad or missing keys throw JSONException; both
        // cases show errConnDialog.
        aq.ajax(Config.getCatalogItems + catalogCategory, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        JSONArray jsonData = json.getJSONArray("items");

                        int i;
                        // First pass measures every name at width 180 and size 14 and keeps the
                        // tallest height in Helper.maxHeight, so the value is final before any
                        // item is added.
                        for (i = 0; i < jsonData.length(); i++) {
                            JSONObject obj = jsonData.getJSONObject(i);
                            String name = obj.getString("name");
                            int textHeight = Helper.getTextHeight(name, 180, 14, Typeface.SANS_SERIF);
                            if (textHeight > Helper.maxHeight) {
                                Helper.maxHeight = textHeight;
                            }
                        }

                        // Second pass builds the items. The adapter is notified after each add, so
                        // rows appear while the loop runs.
                        for (i = 0; i < jsonData.length(); i++) {
                            JSONObject obj = jsonData.getJSONObject(i);
                            int id = obj.getInt("id");
                            int price = obj.getInt("price");
                            String name = obj.getString("name");
                            String imageUrl = obj.getString("image");

                            CatalogItem item = new CatalogItem(id, name, imageUrl, price);
                            catalogAdapter.addItem(item);
                            catalogAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // Items added before the bad entry stay in the adapter.
                        errConnDialog.setVisibility(View.VISIBLE);
                    }
                } else {
                    errConnDialog.setVisibility(View.VISIBLE);
                }
                // Cleared on every path, together with hiding the loading dialog.
                Config.loadingItems = false;
                if (loadingDialog != null) {
                    loadingDialog.setVisibility(View.GONE);
                }
            }
        });
    }

    public void loadRubrics() {
        // Rubrics are appended and never flushed first, so calling this twice shows each rubric
        // twice. Failures are only logged, with no error dialog.
        aq.ajax(Config.rubricListUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        JSONArray jsonData = json.getJSONArray("rubrics");

                        for (int i = 0; i < jsonData.length(); i++) {
                            JSONObject obj = jsonData.getJSONObject(i);
                            int id = obj.getInt("rubric_id");
                            String name = obj.getString("rubric_name");
                            String iconUrl = obj.getString("rubric_icon");

                            SideMenuItem item = new SideMenuItem(name, id, iconUrl);
                            rubricAdapter.addItem(item);
                        }

                        rubricAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts three independent requests. A list that is already filled counts at once without a
     * network call. Each successful response counts once, so the layout hides only when all three
     * have counted. If any request fails, the layout stays up and errConnDialog is shown.
     */
    public void loadAppData(final LinearLayout loadingLayout) {
        loaded = 0;

        // A non-empty list is treated as loaded, so the data is fetched once per process unless
        // something clears it.
        if (Config.deliveryList.size() > 0) {
            closeLoadingLayout(loadingLayout);
        } else {
            aq.ajax(Config.getDeliveryList, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    if (object != null) {
                        try {
                            JSONArray list = object.getJSONArray("list");

                            // Cleared just before refilling so a repeated response cannot
                            // duplicate entries.
                            Config.deliveryList.clear();

                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);
                                int id = item.getInt("id");
                                String name = item.getString("name");
                                int price = item.getInt("price");
                                boolean needAddress = item.getBoolean("need_addr");
                                String description = item.getString("description");

                                DeliveryTypeItem deliveryTypeItem = new DeliveryTypeItem(id, name, description, price, needAddress);
                                Config.deliveryList.add(deliveryTypeItem);
                            }

                            closeLoadingLayout(loadingLayout);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errConnDialog.setVisibility(View.VISIBLE);
                        }
                    } else {
                        errConnDialog.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if (Config.paymentTypes.size() > 0) {
            closeLoadingLayout(loadingLayout);
        } else {
            aq.ajax(Config.getPaymentTypes, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    if (object != null) {
                        try {
                            JSONArray payments = object.getJSONArray("payments");

                            Config.paymentTypes.clear();

                            for (int i = 0; i < payments.length(); i++) {
                                JSONObject item = payments.getJSONObject(i);
                                int id = item.getInt("id");
                                String name = item.getString("name");
                                String desc = item.getString("desc");
                                boolean offline = item.getBoolean("offline");

                                PaymentItem paymentItem = new PaymentItem(name, id, desc, offline);
                                Config.paymentTypes.add(paymentItem);
                            }

                            closeLoadingLayout(loadingLayout);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errConnDialog.setVisibility(View.VISIBLE);
                        }
                    } else {
                        errConnDialog.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if (Config.regions.size() > 0) {
            closeLoadingLayout(loadingLayout);
        } else {
            aq.ajax(Config.getRegions, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    if (object != null) {
                        try {
                            // Cleared before the array is read, so a response missing "regions"
                            // still leaves the list empty.
                            Config.regions.clear();

                            JSONArray regions = object.getJSONArray("regions");

                            for (int i = 0; i < regions.length(); i++) {
                                JSONObject region = regions.getJSONObject(i);

                                int id = region.getInt("id");
                                int price = region.getInt("price");
                                int sum_limit = region.getInt("sum_limit");
                                String name = region.getString("name");
                                RegionItem regionItem = new RegionItem(id, price, sum_limit, name);
                                Config.regions.add(regionItem);
                            }

                            closeLoadingLayout(loadingLayout);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errConnDialog.setVisibility(View.VISIBLE);
                        }
                    } else {
                        errConnDialog.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Example: delivery list cached, payments and regions fetched gives counts 1, 2 and 3, and the
     * layout is hidden on the third.
     */
    private void closeLoadingLayout(LinearLayout layout) {
        loaded++;
        if (loaded == 3) {
            layout.setVisibility(View.GONE);
        }
    }

    public void setCatalogCategory(int category) {
        catalogCategory = category;
    }

    public void setLoadingDialog(RelativeLayout dialog) {
        loadingDialog = dialog;
    }

    public void setErrConnDialog(RelativeLayout dialog) {
        errConnDialog = dialog;
    }
}
