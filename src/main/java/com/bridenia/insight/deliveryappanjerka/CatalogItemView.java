/*
 * Shows one catalog item and lets the user add it to the cart with a chosen count. The item's id
 * comes from the launching intent. Its data comes from the Cache if present, and otherwise from a
 * server request whose reply is then cached. onCreate shows a loading layout first, and fillView
 * swaps it for the item layout once data is ready, which may happen at once or when the request
 * returns. The accept handler depends on cartItem, which is set only after the item data has
 * arrived.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogItemView extends AppBaseActivity {

    private AQuery aq;
    private Cart cart;
    private Order order;


    /**
     * The item's title, image URL, description and price, copied from the cached or fetched item
     * so that fillView can read them.
     */
    private String itemDescription;
    private int itemPrice;
    private String itemHeader;
    private String itemImage;
    /**
     * Read from the intent extra "catalogItemId". Bundle.getInt returns 0 when that key is absent.
     */
    private int itemId;
    /**
     * The item being shown, shared between loadItemInfo, fillView and the accept handler. It stays
     * null until data arrives.
     */
    private CartItem cartItem;

    private RelativeLayout itemLayout;
    private RelativeLayout itemLoadLayout;
    private RelativeLayout itemCountLayout;
    private Button itemCountAcceptButton;
    private Button inCartButton;
    private Button itemGoCartButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalog_item_view);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);


        itemLayout = findViewById(R.id.itemLayout);
        itemLoadLayout = findViewById(R.id.loadingItemLayout);
        itemCountLayout = findViewById(R.id.itemCountDialog);
        itemCountAcceptButton = findViewById(R.id.itemCountAcceptButton);
        inCartButton = findViewById(R.id.itemInCartButton);
        itemGoCartButton = findViewById(R.id.itemGoCartButton);


        // The item layout stays hidden until fillView has data to show.
        itemLayout.setVisibility(View.GONE);
        itemLoadLayout.setVisibility(View.VISIBLE);


        aq = new AQuery(this);
        cart = Cart.getInstance();
        order = Order.getInstance();
        order.setContext(this);

        // On a cache hit this fills the view during onCreate. Otherwise the fill happens later, in
        // the ajax callback.
        loadItemInfo();

        inCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button only opens the count dialog. The item is added in the accept
                // handler.
                itemCountLayout.setVisibility(View.VISIBLE);
            }
        });

        final TextView itemCountTextView = findViewById(R.id.itemCount);

        itemCountAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs on every accept press, before the count is parsed, even if the count is
                // then rejected.
                order.clear();
                int itemCount;
                try {
                    // For example, "3" gives 3, while "" or "abc" throw and become 0.
                    itemCount = Integer.parseInt(itemCountTextView.getText().toString());
                } catch (NumberFormatException e) {
                    itemCount = 0;
                }

                // An empty or unreadable count counts as zero. A count of zero or less leaves the
                // dialog open and the cart untouched.
                if (itemCount > 0) {
                    cartItem.itemCount = itemCount;
                    cart.putItem(cartItem);
                    itemCountLayout.setVisibility(View.GONE);
                    Toast.makeText(CatalogItemView.this, "Товар добавлен в корзину!", Toast.LENGTH_SHORT).show();
                    inCartButton.setVisibility(View.GONE);
                    itemGoCartButton.setVisibility(View.VISIBLE);
                    // The label is read after putItem, so it includes this item. For example, a
                    // cart count of 4 gives "Корзина (4)".
                    itemGoCartButton.setText("Корзина (" + cart.getItemsCount() + ")");
                }

            }
        });

        itemGoCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goCart();
            }
        });

    }

    private void loadItemInfo() {

        // The launching intent must carry extras; getInt on a null bundle would throw.
        Bundle bundle = getIntent().getExtras();
        itemId = bundle.getInt("catalogItemId");

        // An item already in the cart gets the go-to-cart button in place of the add button.
        if(cart.itemInCart(itemId)) {
            inCartButton.setVisibility(View.GONE);
            itemGoCartButton.setVisibility(View.VISIBLE);
        }

        // The label is set before any item data loads, so it shows even while loading.
        itemGoCartButton.setText("Корзина (" + cart.getItemsCount() + ")");

        // A cache hit skips the network request entirely.
        CartItem item = Cache.getCatalogItem(itemId);

        if (item != null) {
            itemHeader = item.itemName;
            itemImage = item.itemImage;
            itemDescription = item.itemDescription;
            itemPrice = item.itemPrice;
            cartItem = item;

            fillView();

        } else {

            // The id is appended to the URL. For example, id 15 gives
            // "...request=getItemInfo&item=15".
            aq.ajax(Config.getItemInfoUrl + itemId, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {

                    // On a null reply, or a JSONException below, fillView is never called and the
                    // loading layout stays visible.
                    if (json != null) {
                        try {
                            JSONObject obj = json.getJSONObject("data");

                            itemHeader = obj.getString("title");
                            itemImage = obj.getString("image");
                            itemDescription = obj.getString("description");
                            itemPrice = obj.getInt("price");
                            // A fetched item starts with a count of 1. The weight is set
                            // separately because the constructor takes none.
                            cartItem = new CartItem(itemId, itemHeader, itemImage, 1, itemPrice, itemDescription);

                            cartItem.weight = obj.getInt("weight");

                            // Caching means the next view of the same id takes the cache branch.
                            Cache.putItem(cartItem);

                            fillView();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void fillView() {

        final Bundle bundle = getIntent().getExtras();

        // Falls back to the given default name when the intent lacks "catalogName".
        String catalogName = bundle.getString("catalogName", "Ресторан Ромашка");

        setTitle(catalogName);

        itemLayout.setVisibility(View.VISIBLE);
        itemLoadLayout.setVisibility(View.GONE);

        TextView header = findViewById(R.id.itemHeader);
        header.setText(itemHeader);

        ImageView itemImageView = findViewById(R.id.itemImage);

        // fit() scales the image to the ImageView's size, and centerInside() keeps the whole image
        // visible.
        Picasso.with(this).load(itemImage).fit().centerInside().into(itemImageView);

        TextView price = findViewById(R.id.itemPrice);
        price.setText(String.valueOf(itemPrice));

        TextView description = findViewById(R.id.itemDescription);
        description.setText(itemDescription);

        TextView weightView = findViewById(R.id.weightLabel);
        Log.d("WEIGHT LOG", cartItem.weight + " ");
        weightView.setText("Вес: " + cartItem.weight + "гр.");

        // Each flag that is set shows its icon view and loads a 25x25 icon from a path under
        // Config.domain. Unset flags leave their views as the layout defines them.
        if (cartItem.forBeer) {

            ImageView tip = findViewById(R.id.forBeer);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(getApplicationContext()).load(Config.domain + "/templates/sushi/images/icons/beer.png").resize(25, 25).into(tip);

        }

        if (cartItem.vegetables) {

            ImageView tip = findViewById(R.id.vegetables);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(getApplicationContext()).load(Config.domain + "/templates/sushi/images/icons/vegetables.png").resize(25, 25).into(tip);

        }

        if (cartItem.fish) {

            ImageView tip = findViewById(R.id.fish);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(getApplicationContext()).load(Config.domain + "/templates/sushi/images/icons/fish.png").resize(25, 25).into(tip);
            Log.d("IMAGE", Config.domain + "/images/templates/sushi/icons/fish.png");
        }

        if (cartItem.hot) {

            ImageView tip = findViewById(R.id.hot);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(getApplicationContext()).load(Config.domain + "/templates/sushi/images/icons/hot.png").resize(25, 25).into(tip);

        }

        if (cartItem.pepper) {

            ImageView tip = findViewById(R.id.pepper);
            tip.setVisibility(View.VISIBLE);
            Picasso.with(getApplicationContext()).load(Config.domain + "/templates/sushi/images/icons/pepper.png").resize(25, 25).into(tip);

        }

        // The old price is shown only when it is positive. For example, 350 becomes "350 р.".
        if(cartItem.oldPrice > 0) {

            TextView oldPriceTextView = findViewById(R.id.oldPrice);
            oldPriceTextView.setVisibility(View.VISIBLE);
            oldPriceTextView.setText(cartItem.oldPrice + " р.");
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Home calls onBackPressed and then finish, and control then continues to the checks
            // below.
            case android.R.id.home:
                onBackPressed();
                finish();
        }

        if (item.getItemId() == R.id.action_in_cart) {
            goCart();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inner, menu);
        return true;
    }

    /**
     * Opens the cart screen, using the push-down animations in place of the default transition.
     */
    private void goCart() {

        Intent intent = new Intent(this, CartActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

    }

}
