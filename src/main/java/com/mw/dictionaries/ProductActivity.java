/*
 * Hosts a ProductFragment in the content area. In onPostCreate it looks up the product named by
 * the intent's "product_id" extra, shows the product's HTML-formatted name as the action-bar title
 * and binds the product to the fragment. Activity results go to the billing manager and the
 * account login manager, and the home button closes the screen.
 */
package com.mw.dictionaries;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * The product page: a ProductFragment bound to the product of the "product_id" extra.
 */
public class ProductActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on first creation, because after a restore the fragment
        // manager re-adds the saved fragment and adding it again would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProductFragment()).commit();
        }
    }

    /**
     * Runs after onStart, when the fragment's view exists, so the product can be bound.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        CatalogItem product = Catalog.getInstance().findProductById(getIntent().getStringExtra("product_id"));
        // Html.fromHtml makes markup in the name render as formatting instead of showing as tags.
        getSupportActionBar().setTitle(Html.fromHtml(product.getName()));
        ((ProductFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).bindProduct(product);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both managers in turn; this method does not filter by requestCode.
        BillingManager.getInstance().onActivityResult(requestCode, resultCode, data);
        AccountLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back: finishing returns to whatever screen started this one instead of
            // rebuilding a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
