/*
 * Drives BundleActivity against the BackendStandIn server for a signed-in user. The tests cover
 * three lists: the bundles for sale, the subscriptions that are reserved but not yet active, and
 * the active ones. Each test opens the screen, waits until the sale list is laid out, then taps
 * rows and dialogs and compares each row's texts as an ordered list. Other tests feed
 * subscriptions straight into onSubscriptionsLoaded, build BundleAdapter rows by hand, or point
 * the API client at a closed port. The last of these must restore the base URL afterwards.
 */
package com.solbenor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.user.Activities.BundleActivity;
import com.solbenor.user.Activities.CheckUserNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import app.adapters.BundleAdapter;
import app.fragments.CategoryFragment;
import app.model.SaleBundle;
import app.model.SubscriptionResponse;
import app.network.ApiClient;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Bundles for sale and the user's own, activating and buying them; their rules. */
public class BundleTest extends AppTestBase {

    /**
     * The message the tests expect on screen once the free bundle is reserved; it is also sent as
     * the message parameter of a bundles link.
     */
    private static final String RESERVED = "بسته «بسته آشنایی» برای شما رزرو شد";

    @Test
    public void showsBundlesForSaleAndTheirDetails() throws Exception {
        signedIn(newNumber(), "secret1");
        BundleActivity screen = open(new Intent());
        // The server offers three bundles for sale. Row 0 is the free one and row 1 a priced one,
        // and each row lists its name, price, duration and count, then the two button labels.
        assertEquals(3, screen.saleBundlesAdapter.getItemCount());
        assertEquals(Arrays.asList("بسته آشنایی", "رایگان", "۷ روز", "2", "جزئیات بیشتر", "خرید بسته"), texts(row(screen.saleBundlesRecycler, 0)));
        assertEquals(Arrays.asList("بسته طلایی تهران", "۱۵۰٬۰۰۰ تومان", "۳۰ روز", "10", "جزئیات بیشتر", "خرید بسته"), texts(row(screen.saleBundlesRecycler, 1)));
        // A freshly registered user has no subscriptions, so the active and reserved sections both
        // stay hidden.
        assertEquals(View.GONE, screen.activeBundleLayout.getVisibility());
        assertEquals(View.GONE, screen.reservedBundleLayout.getVisibility());
        row(screen.saleBundlesRecycler, 1).findViewById(R.id.bundle_list_item_more).performClick();
        // The details are added as a CategoryFragment under the tag "fragmentTag". The test waits
        // for the fragment, then for its list to lay out the four categories.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("fragmentTag") != null);
        CategoryFragment details = (CategoryFragment) screen.getSupportFragmentManager().findFragmentByTag("fragmentTag");
        waitUntil(() -> details.recyclerView.getChildCount() == 4);
        assertEquals(Arrays.asList("فعال در شهر\u200c(های) : تهران", "دسته‌بندی‌ها :", "🍽 رستوران", "☕ کافه", "🏊 ورزشی", "🎳 سرگرمی", "بازگشت"),
                texts(details.getView()));
        // mainBundleContainer is read as a static field of BundleActivity and must still be
        // visible while the details show.
        assertEquals(View.VISIBLE, BundleActivity.mainBundleContainer.getVisibility());
    }

    @Test
    public void detailsKeepTheirBundleWhenTheScreenIsRecreated() throws Exception {
        signedIn(newNumber(), "secret1");
        ActivityController<BundleActivity> controller = Robolectric.buildActivity(BundleActivity.class).setup();
        waitUntil(() -> controller.get().saleBundlesRecycler.getChildCount() > 0);
        row(controller.get().saleBundlesRecycler, 1).findViewById(R.id.bundle_list_item_more).performClick();
        waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("fragmentTag") != null);
        // After recreate, the fragment restored by the fragment manager must still show the same
        // bundle's title and its four categories.
        BundleActivity screen = controller.recreate().get();
        CategoryFragment details = (CategoryFragment) screen.getSupportFragmentManager().findFragmentByTag("fragmentTag");
        assertEquals("فعال در شهر\u200c(های) : تهران", details.titleView.getText().toString());
        assertEquals(4, details.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void saleRowsTakeAnEmptyPosterListAndSetTheirOwnBuyLabelWhenRecycled() throws Exception {
        signedIn(newNumber(), "secret1");
        BundleActivity screen = open(new Intent());
        // Bundle A has an empty poster list and no count_limit; bundle B has count_limit "3" and
        // no media at all.
        List<SaleBundle> bundles = new Gson().fromJson("[{\"name\":\"A\",\"media\":{\"poster\":[]}},{\"name\":\"B\",\"count_limit\":\"3\"}]",
                new TypeToken<List<SaleBundle>>() {}.getType());
        BundleAdapter adapter = new BundleAdapter(screen, bundles);
        BundleAdapter.BundleViewHolder row = (BundleAdapter.BundleViewHolder) adapter.createViewHolder(screen.saleBundlesRecycler, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(" دریافت بسته ", row.buyView.getText().toString());
        // Rebinding the same holder from A to B must replace A's label, not keep it.
        adapter.bindViewHolder(row, 1);
        assertEquals("خرید بسته", row.buyView.getText().toString());
    }

    @Test
    public void reservedBundleIsActivatedAfterConfirming() throws Exception {
        String token = signedIn(newNumber(), "secret1").getAsJsonObject("token").get("access_token").getAsString();
        // Reserves bundle 1 through the txns API with the user's bearer token before the screen
        // opens, so the screen loads it as a reserved subscription.
        try (okhttp3.Response reserved = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "txns")
                .header("Authorization", "Bearer " + token).post(new FormBody.Builder().add("gateway_id", "1")
                        .add("redirect_url", "exampleapp://bundles").add("items[]", "1").build()).build()).execute()) {
            assertTrue(reserved.isSuccessful());
        }
        BundleActivity screen = open(new Intent());
        assertEquals(View.VISIBLE, screen.reservedBundleLayout.getVisibility());
        assertEquals(Arrays.asList("بسته آشنایی - رایگان", "فعال‌سازی"), texts(row(screen.reservedBundlesRecycler, 0)));
        // Tapping a reserved row asks for confirmation. Confirming activates it, which moves it to
        // the active list without its activation button and hides the reserved section once it is
        // empty.
        row(screen.reservedBundlesRecycler, 0).performClick();
        assertEquals("آیا میخواهید بسته را فعال کنید؟", message(alert()));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> screen.activeBundleLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.reservedBundleLayout.getVisibility());
        assertEquals(Arrays.asList("بسته آشنایی - رایگان"), texts(row(screen.activeBundlesRecycler, 0)));
    }

    @Test
    public void freeBundleIsReservedAtOnceWithTheServersMessage() throws Exception {
        signedIn(newNumber(), "secret1");
        BundleActivity screen = open(new Intent());
        // The free bundle in row 0 is reserved straight away, with no price dialog; the server's
        // message then appears somewhere in the window.
        row(screen.saleBundlesRecycler, 0).findViewById(R.id.bundle_buy_linear_layout).performClick();
        waitUntil(() -> screen.reservedBundleLayout.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("بسته آشنایی - رایگان", "فعال‌سازی"), texts(row(screen.reservedBundlesRecycler, 0)));
        assertTrue(texts(screen.getWindow().getDecorView()).contains(RESERVED));
    }

    @Test
    public void pricedBundleConfirmsTheAmountThenOpensTheUnpaidGateway() throws Exception {
        signedIn(newNumber(), "secret1");
        BundleActivity screen = open(new Intent());
        // Row 1 is priced, so buy opens the discount dialog first. Tapping that view leads to an
        // AlertDialog that states the amount.
        buy(screen, 1).findViewById(R.id.text_view_no_bundle_dialog).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("خرید با قیمت : ۱۵۰٬۰۰۰ تومان", message(alert()));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts an ACTION_VIEW intent for the server's gateway page and finishes the
        // bundles screen.
        Intent gateway = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertTrue(gateway.getDataString().startsWith(server.baseUrl() + "gateway/"));
        assertTrue(screen.isFinishing());
        try (okhttp3.Response page = new OkHttpClient().newCall(new Request.Builder().url(gateway.getDataString()).build()).execute()) {
            // Nothing has been paid, so the server answers the gateway page with 402.
            assertEquals(402, page.code());
        }
    }

    @Test
    public void linkShowsItsMessageAndNeedsSignIn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("solbenor://bundles?message=" + Uri.encode(RESERVED)));
        // Without a stored session the screen sends the user to CheckUserNameActivity and
        // finishes, even though the link carries a message.
        BundleActivity signedOut = Robolectric.buildActivity(BundleActivity.class, link).setup().get();
        assertEquals(CheckUserNameActivity.class.getName(), nextStarted(signedOut).getComponent().getClassName());
        assertTrue(signedOut.isFinishing());
        signedIn(newNumber(), "secret1");
        assertTrue(texts(open(link).getWindow().getDecorView()).contains(RESERVED));
        // the link again while that message is up: the new one waits for it to leave, and a
        // collection meanwhile must not lose it
        ActivityController<BundleActivity> again = Robolectric.buildActivity(BundleActivity.class, link).create().start().postCreate(null).resume();
        // Runs queued main-thread work one task at a time, with a collection after each task, so
        // the message is checked at every step and not only at the end.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            System.gc();
        }
        BundleActivity screen = again.visible().get();
        waitUntil(() -> screen.saleBundlesRecycler.getChildCount() > 0);
        assertTrue(texts(screen.getWindow().getDecorView()).contains(RESERVED));
    }

    @Test
    public void subscriptionsSortIntoActiveAndReservedAndExpiredOnesAreLeftOut() throws Exception {
        signedIn(newNumber(), "secret1");
        BundleActivity screen = open(new Intent());
        // Entries with activated_at go to the active list (A and B), and D, which has none, goes
        // to the reserved list. C's expiration has already passed, so it is shown nowhere.
        screen.onSubscriptionsLoaded(new Gson().fromJson("{\"data\":["
                + "{\"id\":1,\"bundle\":{\"name\":\"A\",\"price\":500000},\"activated_at\":\"2024-01-01 10:00:00\"},"
                + "{\"id\":2,\"bundle\":{\"name\":\"B\",\"price\":0},\"activated_at\":\"2024-01-01 10:00:00\",\"expiration\":\"2999-01-01 00:00:00\"},"
                + "{\"id\":3,\"bundle\":{\"name\":\"C\",\"price\":0},\"activated_at\":\"2024-01-01 10:00:00\",\"expiration\":\"2024-02-01 00:00:00\"},"
                + "{\"id\":4,\"bundle\":{\"name\":\"D\",\"price\":900000}}]}", SubscriptionResponse.class));
        waitUntil(() -> screen.activeBundlesRecycler.getChildCount() == 2 && screen.reservedBundlesRecycler.getChildCount() == 1);
        // The asserted labels show the price divided by ten: 500000 becomes "50000 ت" and 900000
        // becomes "90000 ت". A price of 0 shows the free label instead.
        assertEquals(Arrays.asList("A - 50000 ت"), texts(row(screen.activeBundlesRecycler, 0)));
        assertEquals(Arrays.asList("B - رایگان"), texts(row(screen.activeBundlesRecycler, 1)));
        assertEquals(Arrays.asList("D - 90000 ت", "فعال‌سازی"), texts(row(screen.reservedBundlesRecycler, 0)));
        row(screen.activeBundlesRecycler, 0).performClick();
        // Tapping an active row opens no dialog; this holds only because no dialog was shown
        // earlier in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableServerStillShowsTheBundlesForSaleAndEndsABuysWait() throws Exception {
        signedIn(newNumber(), "secret1");
        int closed;
        // Opening and closing a ServerSocket on port 0 yields a local port that nothing listens on
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ActivityController<BundleActivity> controller = Robolectric.buildActivity(BundleActivity.class).create();
        try {
            // The base URL is switched, and activityRetrofit cleared, only after create(), so
            // whatever create() did still used the running server.
            System.setProperty("app.base.url", "http://127.0.0.1:" + closed + "/api/0.0/");
            ApiClient.activityRetrofit = null;
            BundleActivity screen = controller.start().resume().visible().get();
            waitUntil(() -> screen.saleBundlesRecycler.getChildCount() > 0);
            // Even with the server unreachable, the sale list is shown, the progress overlay ends,
            // and no reserved section appears.
            assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
            assertEquals(View.GONE, screen.reservedBundleLayout.getVisibility());
            assertEquals("بسته آشنایی", ((TextView) row(screen.saleBundlesRecycler, 0).findViewById(R.id.bundle_name_text_view)).getText().toString());
            // buying while the server can't be reached ends the wait
            row(screen.saleBundlesRecycler, 0).findViewById(R.id.bundle_buy_linear_layout).performClick();
            // The progress overlay shows at once on the tap and must hide again once the failed
            // call ends.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_layout).getVisibility());
            waitUntil(() -> screen.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        } finally {
            // Restores the running server's URL and clears the client built for the closed port,
            // so nothing after this test in the JVM inherits them.
            System.setProperty("app.base.url", server.baseUrl());
            ApiClient.activityRetrofit = null;
        }
    }

    /** The bundles screen started with the intent, once the bundles for sale and the user's own are shown. */
    private static BundleActivity open(Intent intent) {
        // Waiting only for the sale list, not the user's own lists; tests that need those wait on
        // them separately.
        BundleActivity screen = Robolectric.buildActivity(BundleActivity.class, intent).setup().get();
        waitUntil(() -> screen.saleBundlesRecycler.getChildCount() > 0);
        return screen;
    }

    private static View row(RecyclerView list, int position) {
        // A holder exists for a position only once the list has laid that row out, so this waits
        // on the main looper until it does.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps buy on a priced bundle and returns the discount dialog it opens. */
    private static Dialog buy(BundleActivity screen, int position) {
        row(screen.saleBundlesRecycler, position).findViewById(R.id.bundle_buy_linear_layout).performClick();
        // Taken right after the click, with no wait, so the dialog must be shown synchronously by
        // the tap.
        return ShadowDialog.getLatestDialog();
    }

    private static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // Reads the AlertDialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
