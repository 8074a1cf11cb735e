/*
 * Robolectric tests for the city list, the main map screen, the city bottom sheet, category deep
 * links, adapter rebinding of recycled rows, the navigation drawer, and the 24-hour prefs caches
 * for cities and categories. The main screen shows category tabs, a nearest-first merchant list
 * and map markers. device() runs before each test: it grants location, turns GPS off and installs
 * a play-services package, so MainActivity falls back to the city stored in prefs. main() and
 * open() sign in a user if none is stored, save Isfahan as the city and build MainActivity; main()
 * also waits for the merchant adapter. shown() idles the main looper before reading row texts.
 */
package com.solbenor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.user.Activities.AboutUsActivity;
import com.solbenor.user.Activities.BundleActivity;
import com.solbenor.user.Activities.CheckInListActivity;
import com.solbenor.user.Activities.CheckUserNameActivity;
import com.solbenor.user.Activities.CityListActivity;
import com.solbenor.user.Activities.CodeActivity;
import com.solbenor.user.Activities.MainActivity;
import com.solbenor.user.Activities.SupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.adapters.CategoryAdapter;
import app.adapters.MerchantListAdapter;
import app.common.LocationTracker;
import app.fragments.CityBottomSheet;
import app.model.Category;
import app.model.Place;

/** Picking a city, the map with categories and merchants, the drawer; the 24 h caches. */
public class MapTest extends AppTestBase {

    /**
     * A one-city list in the shape stored under cityList; it is shown instead of fetched cities
     * while cityFetch is under a day old.
     */
    private static final String CITY_CACHE = "{\"data\":[{\"id\":9,\"name\":\"cached city\",\"status\":0}]}";
    /**
     * A category whose fa locale name differs from its plain name; the cached tab must show the
     * localized name ("cached tab"), not "fun".
     */
    private static final String CATEGORY_CACHE = "{\"data\":[{\"id\":9,\"name\":\"fun\",\"status\":1,"
            + "\"additional_data\":{\"locale\":{\"fa\":{\"name\":\"cached tab\"}}}}]}";

    /** Play services installed, location granted, GPS off: the map follows the stored city. */
    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so each test builds a new tracker instead of reusing one left by an earlier
        // test.
        LocationTracker.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With GPS off no fix arrives, so location-based screens use the stored city's
        // coordinates.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A package with this name makes play services look installed to the app.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    @Test
    public void pickCity() throws Exception {
        signedIn(newNumber(), "secret1");
        CityListActivity screen = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // Cities load asynchronously, so the test waits for all three rows before asserting.
        waitUntil(() -> shown(screen.cityRecycler).size() == 3);
        assertEquals(Arrays.asList("تهران", "اصفهان", "شیراز(بزودی)"), shown(screen.cityRecycler));
        // The third city is not active yet: tapping it only shows a toast and saves nothing.
        screen.cityRecycler.getChildAt(2).performClick();
        assertEquals("این شهر هنوز فعال نمی باشد", ShadowToast.getTextOfLatestToast());
        // Tapping an active city stores its id, name and coordinates, then starts MainActivity.
        screen.cityRecycler.getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals(2, prefs().getInt("cityIdKey", -1));
        assertEquals("اصفهان", prefs().getString("cityNameKey", ""));
        assertEquals("32.6546", prefs().getString("citylat", ""));
        assertEquals("51.668", prefs().getString("citylon", ""));
    }

    @Test
    public void mapShowsCategoriesAndNearestMerchants() throws Exception {
        MainActivity main = main();
        // A leading tab comes before the four server categories.
        assertEquals(Arrays.asList("همه", "رستوران", "کافه", "ورزشی", "سرگرمی"), shown(main.categoryRecyclerView));
        // Rows alternate between name and distance, nearest first, with distances formatted in
        // Persian digits.
        assertEquals(Arrays.asList("کافه چهارباغ", "۰٫۳۰ km", "رستوران زاینده‌رود", "۱٫۴۵ km", "استخر سپاهان", "۳٫۲۹ km"),
                shown(main.merchantRecyclerView));
        assertEquals(3, markers(main.googleMap).size());
        // Past moveThreshold the search goes round the pool, and the list stays nearest the user first.
        Object before = main.merchantAdapter;
        main.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.68, 51.65), 13));
        waitUntil(() -> main.merchantAdapter != before);
        assertEquals(Arrays.asList("کافه چهارباغ", "۰٫۳۰ km", "رستوران زاینده‌رود", "۱٫۴۵ km", "استخر سپاهان", "۳٫۲۹ km"),
                shown(main.merchantRecyclerView));
        // Tab index 2 narrows both the list and the markers to a single merchant.
        main.categoryRecyclerView.getChildAt(2).performClick();
        waitUntil(() -> main.merchants.size() == 1);
        assertEquals(Arrays.asList("کافه چهارباغ", "۰٫۳۰ km"), shown(main.merchantRecyclerView));
        assertEquals(1, markers(main.googleMap).size());
    }

    @Test
    public void citySheetMovesTheMapAndTheDistancesToTheChosenCity() throws Exception {
        MainActivity main = main();
        main.cityNameView.performClick();
        // Idling 50 ms lets the bottom sheet fragment show before its rows are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Row 0 of the sheet is "near me"; row 1 is the first real city.
        main.cityDialog.recyclerView.getChildAt(1).performClick();
        waitUntil(() -> main.merchants.size() == 5);
        // Picking a city recentres the camera on that city's coordinates, and distances are then
        // measured from there.
        assertEquals(new LatLng(35.6892, 51.389), main.googleMap.getCameraPosition().target);
        List<String> tehran = shown(main.merchantRecyclerView);
        assertEquals(Arrays.asList("کافه باران", "۲٫۲۴ km", "رستوران سنتی گلستان", "۲٫۹۸ km"), tehran.subList(0, 4));
        // A move of about 1.2 km north stays under the search threshold: no progress card appears
        // and the list stays identical.
        main.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.7, 51.389), 13));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, main.progressCard.getVisibility());
        assertEquals(tehran, shown(main.merchantRecyclerView));
    }

    @Test
    public void categoryLinkFiltersAndAMalformedOneShowsAll() throws Exception {
        // A numeric id at the end of the link filters by that category; an empty or non-numeric id
        // falls back to all three merchants.
        assertEquals(Arrays.asList("کافه چهارباغ", "۰٫۳۰ km"), shown(main(link("5")).merchantRecyclerView));
        assertEquals(3, main(link("")).merchants.size());
        assertEquals(3, main(link("cafe")).merchants.size());
    }

    @Test
    public void withNoCitySavedAndNoFixTheCityListOpens() throws Exception {
        signedIn(newNumber(), "secret1");
        // With no city saved and GPS off, MainActivity sends the user to the city list and
        // finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertEquals(CityListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationDeniedForGoodShowsTheSavedCity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = open(new Intent());
        // Simulates the permission dialog returning denied for request code 1; the screen must
        // still load the saved city's three merchants.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        waitUntil(() -> main.merchantAdapter != null);
        assertEquals(3, main.merchants.size());
    }

    @Test
    public void cityNameWithAnEmptyCachedListOffersNearMe() throws Exception {
        // A fresh timestamp with an empty cached list means the sheet is built from the cache and
        // shows only the "near me" row.
        prefs().saveLong("cityFetch", System.currentTimeMillis());
        prefs().saveString("cityList", "{\"data\":[]}");
        MainActivity main = main();
        main.cityNameView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Arrays.asList("نزدیک من"), texts(main.cityDialog.recyclerView));
    }

    @Test
    public void citySheetIsShownAgainWhenTheScreenIsRecreated() throws Exception {
        signedIn(newNumber(), "secret1");
        // City id and coordinates are saved without a name, which is enough for MainActivity to
        // load merchants.
        prefs().saveInt("cityIdKey", 2);
        prefs().saveString("citylat", "32.6546");
        prefs().saveString("citylon", "51.668");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitUntil(() -> controller.get().merchantAdapter != null);
        controller.get().cityNameView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // recreate() rebuilds the activity; the fragment manager restores the sheet under the tag
        // "tag", and it must still act on the new activity, since tapping row 1 loads the five
        // merchants there.
        MainActivity main = controller.recreate().get();
        waitUntil(() -> main.merchantAdapter != null);
        CityBottomSheet sheet = (CityBottomSheet) main.getSupportFragmentManager().findFragmentByTag("tag");
        assertEquals(Arrays.asList("نزدیک من", "تهران", "اصفهان", "شیراز (بزودی) "), shown(sheet.recyclerView));
        sheet.recyclerView.getChildAt(1).performClick();
        waitUntil(() -> main.merchants.size() == 5);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledCityRowsShowOnlyTheStoredCityHighlighted() throws Exception {
        MainActivity main = main();
        CityListActivity list = Robolectric.buildActivity(CityListActivity.class).setup().get();
        waitUntil(() -> shown(list.cityRecycler).size() == 3);
        main.cityNameView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Isfahan is row 1 of the list and row 2 of the sheet, after "near me".
        RecyclerView.Adapter[] adapters = {list.cityRecycler.getAdapter(), main.cityDialog.adapter};
        // isfahan serves both as Isfahan's row and, minus one, as the adapter index: row 1 in the
        // list and row 2 in the sheet, after "near me".
        for (int isfahan = 1; isfahan <= 2; isfahan++) {
            RecyclerView.ViewHolder row = adapters[isfahan - 1].createViewHolder(list.cityRecycler, 0);
            // Binding the stored city gives the row a highlight background; rebinding the same
            // holder to another position must clear it and restore black text.
            adapters[isfahan - 1].bindViewHolder(row, isfahan);
            assertNotNull(row.itemView.getBackground());
            adapters[isfahan - 1].bindViewHolder(row, isfahan - 1);
            assertNull(row.itemView.getBackground());
            assertEquals(main.getColor(R.color.black), ((TextView) row.itemView.findViewById(R.id.city_list_item_text_view)).getCurrentTextColor());
        }
    }

    @Test
    public void recycledCategoryTabsShowTheirImageAndOnlyTheChosenTabSelected() throws Exception {
        MainActivity main = main();
        // Tab 2 is chosen first so that rebinding can be checked against a known selection.
        main.categoryRecyclerView.getChildAt(2).performClick();
        CategoryAdapter tabs = main.categoryAdapter;
        CategoryAdapter.CategoryViewHolder row = (CategoryAdapter.CategoryViewHolder) tabs.createViewHolder(main.categoryRecyclerView, 0);
        // Position 0, the leading tab, has no image.
        tabs.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.imageView.getVisibility());
        tabs.bindViewHolder(row, 2);
        assertEquals(main.getColor(R.color.purple), row.nameView.getCurrentTextColor());
        // Rebinding the holder that just showed the chosen tab must restore the image and white
        // text on an unchosen tab.
        tabs.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.imageView.getVisibility());
        assertEquals(main.getColor(R.color.white), row.nameView.getCurrentTextColor());
        // A category with an empty icon list must still bind and show its name.
        List<Category> noIcon = new Gson().fromJson("[{\"id\":3,\"status\":-1,\"name\":\"x\",\"media\":{\"icon\":[]}}]",
                new TypeToken<List<Category>>() {}.getType());
        new CategoryAdapter(noIcon, main, main, 0).bindViewHolder(row, 0);
        assertEquals("x", row.nameView.getText().toString());
    }

    @Test
    public void merchantRowsShowAKnownDistanceWhenRecycledAndTakeAnEmptyImageList() throws Exception {
        MainActivity main = main();
        // Distance -1 marks an unknown distance; the second place also carries an empty picture
        // list.
        List<Place> places = new Gson().fromJson("[{\"name\":\"a\",\"distance\":-1},{\"name\":\"b\",\"distance\":1.5,\"media\":{\"profile_picture\":[]}}]",
                new TypeToken<List<Place>>() {}.getType());
        MerchantListAdapter adapter = new MerchantListAdapter(places, main);
        MerchantListAdapter.MerchantViewHolder row = (MerchantListAdapter.MerchantViewHolder) adapter.createViewHolder(main.merchantRecyclerView, 0);
        // An unknown distance hides the view; binding a known one into the same holder must show
        // it again.
        adapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.distance.getVisibility());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.distance.getVisibility());
        assertEquals("b", row.name.getText().toString());
    }

    @Test
    public void searchWithNoMerchantNearSaysNothingFound() throws Exception {
        MainActivity main = main();
        // Tab 4 has no merchant nearby: a toast appears and all markers are removed.
        main.categoryRecyclerView.getChildAt(4).performClick();
        assertEquals("پذیرنده\u200cای متناسب با این درخواست پیدا نشد", waitForToast());
        assertEquals(0, markers(main.googleMap).size());
    }

    @Test
    public void drawerOpensScreensAndExitSignsOut() throws Exception {
        MainActivity main = main();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        // Parallel arrays pair each drawer item with the screen it should start.
        int[] items = {R.id.nav_code, R.id.nav_buy_internet, R.id.nav_check_in, R.id.nav_about_us, R.id.nav_support};
        Class<?>[] screens = {CodeActivity.class, BundleActivity.class, CheckInListActivity.class, AboutUsActivity.class, SupportActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            // Idles 200 ms after each action so posted work runs before the started intent is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        // Exit asks for confirmation first; the positive button clears auth and opens the sign-in
        // screen.
        drawer.getMenu().performIdentifierAction(R.id.nav_exit_app, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CheckUserNameActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("", prefs().getString("auth", ""));
    }

    @Test
    public void citiesAndCategoriesComeFromTheCacheForADay() throws Exception {
        signedIn(newNumber(), "secret1");
        // Twenty-five hours ago, past the 24 h freshness window.
        long stale = System.currentTimeMillis() - 25 * 3600 * 1000L;
        prefs().saveLong("cityFetch", System.currentTimeMillis());
        prefs().saveString("cityList", CITY_CACHE);
        // A fresh timestamp means the list comes from CITY_CACHE without fetching.
        CityListActivity cached = Robolectric.buildActivity(CityListActivity.class).setup().get();
        assertEquals(Arrays.asList("cached city"), shown(cached.cityRecycler));
        prefs().saveLong("cityFetch", stale);
        // A stale timestamp forces a fetch, whose answer replaces the cached list.
        CityListActivity fetched = Robolectric.buildActivity(CityListActivity.class).setup().get();
        waitUntil(() -> shown(fetched.cityRecycler).size() == 3);
        assertTrue(prefs().getString("cityList", "").contains("اصفهان"));

        // Categories use their own timestamp and cache keys, "categoryFetch2" and "cache".
        prefs().saveLong("categoryFetch2", System.currentTimeMillis());
        prefs().saveString("cache", CATEGORY_CACHE);
        assertEquals(Arrays.asList("همه", "cached tab"), shown(main().categoryRecyclerView));
        prefs().saveLong("categoryFetch2", stale);
        // When stale, the five server tabs are shown, the timestamp is renewed and the cache is
        // rewritten.
        assertEquals(5, shown(main().categoryRecyclerView).size());
        assertTrue(prefs().isFresh("categoryFetch2"));
        assertTrue(prefs().getString("cache", "").contains("کافه"));
    }

    /** MainActivity for a signed-in user in Isfahan, once its merchants are listed. */
    private static MainActivity main() throws Exception {
        return main(new Intent());
    }

    private static MainActivity main(Intent intent) throws Exception {
        MainActivity main = open(intent);
        waitUntil(() -> main.merchantAdapter != null);
        return main;
    }

    /** MainActivity for a signed-in user in Isfahan, just opened. */
    private static MainActivity open(Intent intent) throws Exception {
        // A user is signed in only when no auth is stored, so tests that signed in earlier keep
        // their user.
        if (prefs().getString("auth", "").isEmpty()) signedIn(newNumber(), "secret1");
        prefs().saveInt("cityIdKey", 2);
        prefs().saveString("cityNameKey", "اصفهان");
        prefs().saveString("citylat", "32.6546");
        prefs().saveString("citylon", "51.668");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A category link as the manifest takes it: https://backend.example/category/{id}. */
    private static Intent link(String id) {
        // The id becomes the last path segment, where the category filter reads it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://backend.example/category/" + id));
    }

    /** Texts of the rows once the list is laid out. */
    private static List<String> shown(RecyclerView list) {
        // Idling 50 ms lets pending layout and binding run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return texts(list);
    }

    /** The markers on the map stand-in (a package-private list there). */
    @SuppressWarnings("unchecked")
    static List<Marker> markers(GoogleMap map) {
        try {
            // Reads the private markers list by reflection; a reflection failure becomes an
            // AssertionError, so callers need no checked exception.
            Field markers = GoogleMap.class.getDeclaredField("markers");
            markers.setAccessible(true);
            return (List<Marker>) markers.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
