/*
 * Shows bundles for sale alongside the user's active and reserved subscriptions, and handles
 * activating and buying them. Loading is a chain: loadSaleBundles leads to onSaleBundlesLoaded,
 * which keeps the list, builds the sale adapter and requests subscriptions. onSubscriptionsLoaded
 * then sorts the subscriptions into two lists and attaches every adapter, while
 * onSubscriptionsFailed attaches only the sale adapter. Buying runs through onBuyBundle,
 * startPayment and onPaymentCreated, which either reloads the chain for a free bundle or opens the
 * payment gateway. Activation is confirmed in onItemClick, and onSubscriptionActivated restarts
 * the chain from the sale bundles.
 */
package com.solbenor.user.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ActiveBundleAdapter;
import app.adapters.BundleAdapter;
import app.common.AppUtils;
import app.common.PrefsStore;
import app.fragments.CategoryFragment;
import app.listeners.PaymentListener;
import app.listeners.SaleBundleListener;
import app.listeners.SubscriptionListener;
import app.locale.LocaleActivity;
import app.model.Category;
import app.model.PaymentListResponse;
import app.model.SaleBundle;
import app.model.SubscriptionResponse;
import app.network.ShopApi;

import app.common.ActivityHelper;
import app.common.DismissListener;

import com.solbenor.user.R;

import java.util.ArrayList;
import java.util.List;

public class BundleActivity extends LocaleActivity implements ActiveBundleAdapter.ActiveBundleListener, SaleBundleListener, PaymentListener,
        BundleAdapter.BundleListener, SubscriptionListener {

    public RecyclerView saleBundlesRecycler, activeBundlesRecycler, reservedBundlesRecycler;
    public BundleAdapter saleBundlesAdapter;
    public ActiveBundleAdapter activeBundleAdapter, reservedBundleAdapter;
    /**
     * Created once in onCreate, then cleared and refilled on each onSubscriptionsLoaded; a fresh
     * adapter is built over each list every time.
     */
    public List<SubscriptionResponse.Subscription> activeBundles, reservedBundles;
    /**
     * Stays null until the first onSaleBundlesLoaded, and onSubscriptionsFailed checks this before
     * attaching the sale adapter.
     */
    public List<SaleBundle> saleBundles;
    public LinearLayout activeBundleLayout, reservedBundleLayout;
    public RelativeLayout bundleLayout;
    /**
     * Static, so it is shared by every instance of this activity and reassigned on each onCreate.
     * It hosts the CategoryFragment opened by onMoreDetails.
     */
    public static FrameLayout mainBundleContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When ActivityHelper.isConnected returns false, the activity finishes with a connect_error toast and none of
        // the views below are looked up.
        if (!ActivityHelper.isConnected(this)) {
            finish();
            Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
        } else {
            setContentView(R.layout.activity_bundle);
            getSupportActionBar().setElevation(0);
            ActivityHelper.setStatusBar(this, 0, getResources().getColor(R.color.purple));
            // setUp Layout
            saleBundlesRecycler = findViewById(R.id.bundle_activity_recycler_view_sale_bundles);
            activeBundleLayout = findViewById(R.id.layout_active_bundle);
            activeBundlesRecycler = findViewById(R.id.bundle_activity_recycler_view_my_bundles);
            reservedBundleLayout = findViewById(R.id.layout_reserved_bundle);
            reservedBundlesRecycler = findViewById(R.id.bundle_activity_recycler_view_reserved_bundles);
            saleBundlesRecycler.setItemAnimator(new DefaultItemAnimator());
            // All three lists scroll horizontally, and each has its own layout manager instance.
            saleBundlesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            reservedBundlesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            reservedBundlesRecycler.setItemAnimator(new DefaultItemAnimator());
            activeBundlesRecycler.setItemAnimator(new DefaultItemAnimator());
            activeBundlesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            bundleLayout = findViewById(R.id.bundle_layout);
            // init active and reserved bundles
            activeBundles = new ArrayList<>();
            reservedBundles = new ArrayList<>();
            // opened through a solbenor:// link
            if (getIntent().getData() != null) {
                // A link with a scheme other than solbenor just loads the bundles. A solbenor
                // link needs a stored auth value. If there is none, the user is sent to
                // CheckUserNameActivity and this screen closes.
                if (!getIntent().getData().getScheme().equals("solbenor")) {
                    ShopApi.getInstance(this).loadSaleBundles(this);
                } else {
                    if (PrefsStore.getInstance(this).getString("auth", "").equals("")) {
                        Intent intent = new Intent(this, CheckUserNameActivity.class);
                        startActivity(intent);
                        // finish() after starting the username check means back from there does
                        // not return to this screen.
                        finish();
                    } else {
                        // With auth present, any message query parameter goes to ActivityHelper.showSnackbar with
                        // bundleLayout before the bundles for sale load.
                        if (getIntent().getData().getQueryParameter("message") != null)
                            ActivityHelper.showSnackbar(this, bundleLayout, getResources().getColor(R.color.colorAccent), getIntent().getData().getQueryParameter("message"));
                        ShopApi.getInstance(this).loadSaleBundles(this);
                    }
                }
            } else {
                ShopApi.getInstance(this).loadSaleBundles(this);
            }
        }
        mainBundleContainer = findViewById(R.id.main_bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(int id) {
        // The status bar colour is set again each time, just before the confirmation dialog opens.
        ActivityHelper.setStatusBar(this, 0, getResources().getColor(R.color.purple));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("آیا میخواهید بسته را فعال کنید؟");
        // The dialog is not cancelable, so it closes only through its yes or no button. Yes hands
        // the clicked item's id to ActivityHelper.activateSubscription.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> ActivityHelper.activateSubscription(this, id, dialog, which));
        builder.setNegativeButton(R.string.no, DismissListener.INSTANCE);
        AlertDialog dialog = builder.create();
        // Button styling waits for the show event, because an AlertDialog's buttons exist only
        // once it is shown.
        dialog.setOnShowListener(dialogInterface -> ActivityHelper.styleButtons(dialog, this));
        dialog.show();
    }

    @Override
    public void onMoreDetails(List<Category> categories, String city) {
        mainBundleContainer.setVisibility(View.VISIBLE);
        // The empty click listener makes the container clickable, so touches on it are consumed
        // instead of reaching the bundle lists beneath.
        mainBundleContainer.setOnClickListener(view -> {
        });
        CategoryFragment categoryFragment = new CategoryFragment(categories, city);
        // The fragment replaces whatever is in main_bundle and goes on the back stack, so back
        // removes it again.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_bundle, categoryFragment, "fragmentTag")
                .addToBackStack("")
                .commit();
    }

    @Override
    public void onBuyBundle(int id, int price) {
        // Price 0 starts payment at once and shows the progress overlay. Any other price
        // first opens a dialog with a discount field, and its buttons pass the entered text to ActivityHelper.
        if (price == 0) {
            RelativeLayout progressLayout = findViewById(R.id.progress_layout);
            if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
            // Passes an empty discount string. The overlay shown just above stays up until a later
            // callback hides it.
            ShopApi.getInstance(this).startPayment(this, id, "", false, true);
        } else {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.buy_bundle_dialog);
            EditText discountEditText = dialog.findViewById(R.id.edit_text_discount_bundle_dialog);
            discountEditText.setGravity(Gravity.CENTER);
            TextView yesTV = dialog.findViewById(R.id.text_view_yes_bundle_dialog);
            TextView noTV = dialog.findViewById(R.id.text_view_no_bundle_dialog);
            noTV.setOnClickListener(view -> ActivityHelper.buyWithoutDiscount(this, id, discountEditText, dialog, view));
            yesTV.setOnClickListener(view -> ActivityHelper.buyWithDiscount(this, id, discountEditText, dialog, view));
            dialog.show();
            // The window size is applied after show(), which makes the dialog full width and as
            // tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onPaymentFailed() {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        // Within this activity, the overlay is made visible only by a free purchase in
        // onBuyBundle; its initial visibility comes from the layout.
        if (progressLayout != null) progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSaleBundlesFailed() {
        // Only hides the overlay. Subscriptions are requested only after sale bundles load, so
        // none of the lists are filled.
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSubscriptionsFailed() {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) progressLayout.setVisibility(View.GONE);
        // Sale bundles are reattached only if onSaleBundlesLoaded has already stored them.
        if (saleBundles != null) saleBundlesRecycler.setAdapter(saleBundlesAdapter);
    }

    @Override
    public void onSubscriptionActivated() {
        // Reloads from the start of the chain, so sale bundles and then subscriptions are fetched
        // again and both lists are rebuilt.
        ShopApi.getInstance(this).loadSaleBundles(this);
    }

    @Override
    public void onSubscriptionsLoaded(SubscriptionResponse response) {
        // With a null subscription list, the lists and adapters from any earlier load are left as
        // they are. Only the overlay and the sale adapter are updated.
        if (response.getSubscriptions() != null) {
            activeBundles.clear();
            reservedBundles.clear();
            for (int i = 0; i < response.getSubscriptions().size(); i++) {
                // No activation time means reserved. Activated with no expiration, or with an
                // expiration that AppUtils.isFuture accepts, means active. Activated and already
                // expired means the entry is dropped from both lists, so it appears nowhere.
                if (response.getSubscriptions().get(i).getActivatedAt() != null) {
                    if (response.getSubscriptions().get(i).getExpiration() == null) {
                        activeBundles.add(response.getSubscriptions().get(i));
                    } else {
                        if (AppUtils.isFuture(response.getSubscriptions().get(i).getExpiration())) {
                            activeBundles.add(response.getSubscriptions().get(i));
                        }
                    }
                } else {
                    reservedBundles.add(response.getSubscriptions().get(i));
                }
            }
            // set active bundle adapter
            if (activeBundles.size() > 0) {
                activeBundleLayout.setVisibility(View.VISIBLE);
                // The third argument is true for active and false for reserved subscriptions; both
                // sections use the same adapter class.
                activeBundleAdapter = new ActiveBundleAdapter(this, activeBundles, true);
                activeBundlesRecycler.setAdapter(activeBundleAdapter);
            } else {
                activeBundleLayout.setVisibility(View.GONE);
            }
            // set reserved bundle adapter
            if (reservedBundles.size() > 0) {
                reservedBundleLayout.setVisibility(View.VISIBLE);
                reservedBundleAdapter = new ActiveBundleAdapter(this, reservedBundles, false);
                reservedBundlesRecycler.setAdapter(reservedBundleAdapter);
            } else {
                reservedBundleLayout.setVisibility(View.GONE);
            }
        }
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) progressLayout.setVisibility(View.GONE);
        // The sale adapter is attached here rather than in onSaleBundlesLoaded, so sale bundles
        // appear together with the user's own. It is attached even when data is null.
        saleBundlesRecycler.setAdapter(saleBundlesAdapter);
    }

    @Override
    public void onSaleBundlesLoaded(List<SaleBundle> bundles) {
        // The adapter is built but not attached; onSubscriptionsLoaded or onSubscriptionsFailed
        // attaches it.
        saleBundles = bundles;
        saleBundlesAdapter = new BundleAdapter(this, bundles);
        // Subscriptions are requested only once sale bundles have arrived, so the two loads run
        // one after the other.
        ShopApi.getInstance(this).loadSubscriptions(this);
    }

    @Override
    public void onPaymentCreated(PaymentListResponse paymentResult, boolean confirmAmount, boolean isFree) {
        // For a free bundle, only a first entry whose amount is exactly "0" is handled. No gateway
        // opens, the redirect URL's message parameter is shown if present, and the bundles reload.
        // Any other successful amount does nothing here.
        if (isFree) {
            // On this path the overlay shown by onBuyBundle is not hidden directly. It is hidden
            // by the reload, when onSubscriptionsLoaded or one of the failure callbacks runs.
            if (paymentResult.getPaymentItems().get(0).getAmount().equals("0")) {
                Uri redirectUri = Uri.parse(paymentResult.getPaymentItems().get(0).getRedirectUrl());
                String message = redirectUri.getQueryParameter("message");
                if (message != null)
                    ActivityHelper.showSnackbar(this, bundleLayout, getResources().getColor(R.color.colorAccent), message);
                ShopApi.getInstance(this).loadSaleBundles(this);
            }
        } else {
            RelativeLayout progressLayout = findViewById(R.id.progress_layout);
            if (progressLayout != null) progressLayout.setVisibility(View.GONE);
            // Only the first payment item is used. Nothing happens unless that item and its
            // redirect URL are non-null.
            if (paymentResult.getPaymentItems() != null) {
                if (paymentResult.getPaymentItems().get(0) != null) {
                    if (paymentResult.getPaymentItems().get(0).getRedirectUrl() != null) {
                        // With confirmAmount, the user confirms the price before the gateway opens.
                        // Otherwise, the redirect URL is opened with ACTION_VIEW and this screen
                        // closes.
                        if (confirmAmount) {
                            // confirm the amount before opening the gateway
                            final String url = paymentResult.getPaymentItems().get(0).getRedirectUrl();
                            String amount = paymentResult.getPaymentItems().get(0).getAmount();
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("خرید بسته");
                            // The amount string is parsed as a long, divided by 10 with integer
                            // division, then grouped with the default locale's separators before
                            // the currency label. For example, "1250005" becomes 125000 and shows
                            // as 125,000 in an English locale.
                            builder.setMessage("خرید با قیمت : " +
                                    String.format("%,d تومان", Long.valueOf(amount) / 10));
                            // The dialog has only a positive button. ActivityHelper.openGateway
                            // receives the URL captured before the dialog was built.
                            builder.setPositiveButton("انتقال به درگاه", (dialog, which) -> ActivityHelper.openGateway(url, this, dialog, which));
                            AlertDialog dialog = builder.create();
                            dialog.setOnShowListener(dialogInterface -> ActivityHelper.styleButtons(dialog, this));
                            dialog.show();
                        } else {
                            Intent gatewayIntent = new Intent(Intent.ACTION_VIEW);
                            gatewayIntent.setData(Uri.parse(paymentResult.getPaymentItems().get(0).getRedirectUrl()));
                            startActivity(gatewayIntent);
                            // The screen closes once the view intent is started, so returning from
                            // the gateway does not land on this instance.
                            finish();
                        }
                    }
                }
            }
        }
    }
}
