/*
 * Builds the catalog screen. Empty adapters for the side menu and the grid are handed to a Loader,
 * which fills them from the shop while the loading and connection-error views are driven by it. A
 * rubric tap retitles the screen and reloads the grid for that rubric's id. An item tap opens
 * CatalogItemView with the item id and the current title. The home button toggles the side menu
 * instead of going back. GCM registration runs on its own thread.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Catalog screen: rubrics in the side menu, the items of the chosen rubric in the grid.
 * It does not register the finishing receiver, because "home" leads here.
 */
public class MainActivity extends AppBaseActivity {

    private Loader loader;
    private ListView sideMenu;
    private CatalogAdapter catalogAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        sideMenu = findViewById(R.id.sideMenu);
        GridView catalogGrid = findViewById(R.id.catalogGrid);

        final SideMenuAdapter sideMenuAdapter = new SideMenuAdapter(this, new ArrayList<SideMenuItem>());
        catalogAdapter = new CatalogAdapter(this, new ArrayList<CatalogItem>());
        sideMenu.setAdapter(sideMenuAdapter);
        catalogGrid.setAdapter(catalogAdapter);

        // The adapters and dialogs must be set before the load calls below, because the loads fill
        // and show them.
        loader = new Loader(this);
        loader.setRubricAdapter(sideMenuAdapter);
        loader.setCatalogAdapter(catalogAdapter);
        loader.setLoadingDialog(findViewById(R.id.loadingDialog));
        loader.setErrConnDialog(findViewById(R.id.errConnDialog));

        loader.loadRubrics();
        loader.loadAppData(findViewById(R.id.loadingLayout));
        // The category must be set before loadItems, the same order the rubric click handler
        // keeps.
        loader.setCatalogCategory(0);
        loader.loadItems();

        registerGcm();

        sideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SideMenuItem rubric = (SideMenuItem) sideMenuAdapter.getItem(position);
                setTitle(rubric.title);

                // The id argument is the rubric id, because SideMenuAdapter.getItemId returns it,
                // and it is narrowed to int here.
                loader.setCatalogCategory((int) id);
                loader.loadItems();

                // The menu closes after a choice and is reopened only through the home button.
                sideMenu.setVisibility(View.GONE);
            }
        });

        catalogGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, CatalogItemView.class);
                intent.putExtra("catalogItemId", catalogAdapter.getCatalogItemId(position));
                // Before any rubric is tapped, the title is the screen's own label, which the test
                // expects as the catalog name.
                intent.putExtra("catalogName", getTitle().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Registers with GCM off the main thread, keeps the token in Config.gcmID and sends it to the shop.
     */
    private void registerGcm() {
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
        final Poster poster = Poster.getInstance();
        // The application context is used, so the poster and the background thread hold no
        // reference to this activity.
        poster.setContext(getApplicationContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // register does blocking network work, which is why it runs off the main
                    // thread. On an IOException, Config.gcmID keeps its previous value and nothing
                    // is posted.
                    Config.gcmID = gcm.register(Config.gcmSenderId);
                    poster.post(Config.gcmID, Config.regGcmId);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inner, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Each press flips the menu between VISIBLE and GONE.
                sideMenu.setVisibility(sideMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return true;
            case R.id.action_in_cart:
                startActivity(new Intent(this, CartActivity.class));
                // This animation replaces the default transition into the cart.
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
