/*
 * Robolectric tests of MerchantDetailActivity: loading a merchant by id, the pictures, access and
 * information tabs, the server's error toast, and the sign-in redirect for links. They also cover
 * contact links, the access map marker, the gallery opened from a picture with its drag-to-close,
 * and state kept across recreation. open(id) signs in a fresh user, starts the screen with the
 * "id" extra, waits until merchant is set and idles so the tabs can lay out. Tab fragments are
 * read from the pager adapter's fragments list by index: 0 pictures, 1 access, 2 information.
 */
package com.solbenor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.solbenor.user.Activities.CheckUserNameActivity;
import com.solbenor.user.Activities.GalleryActivity;
import com.solbenor.user.Activities.MerchantDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import app.fragments.ImageFragment;
import app.fragments.MerchantAccessFragment;
import app.fragments.MerchantInformationFragment;
import app.fragments.MerchantPictureFragment;
import app.model.BusinessListResponse;

/** A merchant's screen, its access, terms and pictures tabs, the gallery; the server's error. */
public class MerchantTest extends AppTestBase {

    @Test
    public void merchantShowsNameCategoryAndTabs() throws Exception {
        MerchantDetailActivity screen = open(102);
        assertEquals("رستوران سنتی گلستان", screen.nameTextView.getText().toString());
        assertEquals("رستوران", screen.categoryTextView.getText().toString());
        // The tab titles are checked in their display order.
        assertEquals(3, screen.tabLayout.getTabCount());
        for (int i = 0; i < 3; i++)
            assertEquals(Arrays.asList("تصاویر", "دسترسی", "اطلاعات").get(i), screen.tabLayout.getTabAt(i).getText().toString());
    }

    @Test
    public void unknownMerchantShowsTheServersErrorAndALinkNeedsSignIn() throws Exception {
        signedIn(newNumber(), "secret1");
        MerchantDetailActivity unknown = Robolectric.buildActivity(MerchantDetailActivity.class,
                new Intent().putExtra("id", 999)).setup().get();
        // For unknown id 999 the server's message is shown as a toast and the progress bar is
        // hidden.
        assertEquals("فروشگاه مورد نظر یافت نشد", waitForToast());
        assertEquals(View.GONE, unknown.progressBar.getVisibility());
        // Clearing auth makes the link-opened screen redirect to sign-in and finish.
        prefs().saveString("auth", "");
        MerchantDetailActivity link = Robolectric.buildActivity(MerchantDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://backend.example/x/101"))).setup().get();
        assertEquals(CheckUserNameActivity.class.getName(), nextStarted(link).getComponent().getClassName());
        assertTrue(link.isFinishing());
    }

    @Test
    public void answerWithNoBusinessOrWithoutDetailsShowsWhatItHas() throws Exception {
        signedIn(newNumber(), "secret1");
        MerchantDetailActivity screen = Robolectric.buildActivity(MerchantDetailActivity.class,
                new Intent().putExtra("id", 999)).setup().get();
        waitForToast();
        // The bar is made visible again so the next call shows that an empty data list still hides
        // it.
        screen.progressBar.setVisibility(View.VISIBLE);
        screen.onMerchantLoaded(new Gson().fromJson("{\"data\":[]}", BusinessListResponse.class));
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        // A merchant with only an en category name and empty media lists must still load and keep
        // all three tabs.
        screen.onMerchantLoaded(new Gson().fromJson("{\"data\":[{\"id\":9,\"name\":\"بی‌نشان\",\"categories\":[{\"additional_data\":"
                + "{\"locale\":{\"en\":{\"name\":\"Cafe\"}}}}],\"media\":{\"profile_header\":[],\"profile_picture\":[]}}]}",
                BusinessListResponse.class));
        // Tab 1 is opened so the access fragment is laid out before its texts are read, and it
        // must have none.
        screen.tabLayout.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("بی‌نشان", screen.nameTextView.getText().toString());
        assertEquals(3, screen.tabLayout.getTabCount());
        assertEquals(Arrays.asList(), texts(((MerchantAccessFragment) screen.pagerAdapter.fragments.get(1)).rootView));
    }

    @Test
    public void accessShowsContactRowsLinksAndMapMarker() throws Exception {
        MerchantDetailActivity screen = open(101);
        MerchantAccessFragment access = (MerchantAccessFragment) screen.pagerAdapter.fragments.get(1);
        // The address row carries a label prefix; the other rows hold raw values.
        assertEquals(Arrays.asList(" نشانی : تهران، خیابان انقلاب، پلاک ۱۰", "02166000101", "cafe.baran", "cafebaran",
                "https://example.com/baran"), texts(access.rootView));
        // A contact with no value hides its row.
        assertEquals(View.GONE, access.twitterLayout.getVisibility());
        access.webText.performClick();
        assertEquals("https://example.com/baran", nextStarted(screen).getDataString());
        // The instagram row opens a /_u/ profile URL aimed at that app's package.
        access.instagramText.performClick();
        Intent instagram = nextStarted(screen);
        assertEquals("http://instagram.com/_u/cafe.baran", instagram.getDataString());
        assertEquals("com.instagram.android", instagram.getPackage());
        // MapView's private map field is read by reflection so MapTest.markers can count the
        // markers.
        Field mapField = MapView.class.getDeclaredField("map");
        mapField.setAccessible(true);
        GoogleMap map = (GoogleMap) mapField.get(access.mapView);
        // The marker is added only once the map is ready, hence the wait.
        waitUntil(() -> MapTest.markers(map).size() == 1);
        assertEquals(new LatLng(35.7, 51.41), MapTest.markers(map).get(0).getPosition());
    }

    @Test
    public void termsShowDescriptionAndOnlyTheListsThatHaveItems() throws Exception {
        MerchantDetailActivity screen = open(103);
        MerchantInformationFragment terms = (MerchantInformationFragment) screen.pagerAdapter.fragments.get(2);
        assertEquals(Arrays.asList("استخر، سونا و سالن بدنسازی", "شرایط استفاده", "یک جلسه استخر و بدنسازی رایگان\n",
                "محدودیت‌ها", "فقط بانوان: صبح‌ها، آقایان: عصرها\n"), texts(terms.rootView));
        // Each list item ends in a newline; a list with no items, here the available one, is
        // hidden.
        assertEquals(View.GONE, terms.availableText.getVisibility());
    }

    @Test
    public void pictureTapOpensTheGalleryAtThatImageAndAFarDragClosesIt() throws Exception {
        MerchantDetailActivity screen = open(101);
        screen.tabLayout.getTabAt(0).view.performClick();
        MerchantPictureFragment pictures = (MerchantPictureFragment) screen.pagerAdapter.fragments.get(0);
        // The recycler exists only after the tab is built, hence the null check.
        waitUntil(() -> pictures.pictureRecyclerView != null && pictures.pictureRecyclerView.getChildCount() == 3);
        pictures.pictureRecyclerView.getChildAt(1).findViewById(R.id.merchant_gallery_list_item_Image_view).performClick();
        // Robolectric does not start the next activity, so the gallery is built from the intent
        // the tap produced; it opens at item 1, the image tapped.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, nextStarted(screen)).setup().get();
        assertEquals(3, gallery.viewPager.getAdapter().getCount());
        assertEquals(1, gallery.viewPager.getCurrentItem());
        View image = ((ImageFragment) gallery.adapter.fragments.get(1)).imageView;
        // A 30 px drag leaves the gallery open, while 200 px closes it.
        drag(image, 30);
        assertFalse(gallery.isFinishing());
        drag(image, 200);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tabsKeepTheirMerchantWhenTheScreenIsRecreated() throws Exception {
        signedIn(newNumber(), "secret1");
        ActivityController<MerchantDetailActivity> controller = Robolectric.buildActivity(MerchantDetailActivity.class,
                new Intent().putExtra("id", 101)).setup();
        waitUntil(() -> controller.get().merchant != null);
        controller.get().tabLayout.getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After recreate() the merchant reloads and the restored tabs must show it again: the
        // address from access and the description from information.
        MerchantDetailActivity screen = controller.recreate().get();
        waitUntil(() -> screen.merchant != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(texts(screen.viewPager).containsAll(Arrays.asList(" نشانی : تهران، خیابان انقلاب، پلاک ۱۰", "کافه‌ای دنج با قهوه دمی و کیک خانگی")));
        screen.tabLayout.getTabAt(0).view.performClick();
        // The restored pictures fragment is taken from the fragment manager, where recreation put
        // it back.
        MerchantPictureFragment pictures = (MerchantPictureFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof MerchantPictureFragment).findFirst().get();
        assertEquals(3, pictures.pictureRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void galleryKeepsItsImagesWhenRecreated() {
        String urls = "[{\"url\":\"https://backend.example/a.png\"},{\"url\":\"https://backend.example/b.png\"}]";
        // The gallery is built from the "urls" JSON and the "item" extra, then recreated at once.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("urls", urls).putExtra("item", 1)).setup().recreate().get();
        // Sorted because the order of the restored fragments is not part of the check.
        assertEquals(Arrays.asList("https://backend.example/a.png", "https://backend.example/b.png"),
                Arrays.asList(gallery.getSupportFragmentManager().getFragments().stream().map(page -> ((ImageFragment) page).imageUrl).sorted().toArray()));
    }

    /** Presses the image, moves the finger down by dy pixels and lets go, as a finger would. */
    private static void drag(View image, int dy) {
        // Down at y = 150, then move and up at 150 + dy, all at x = 100 with zero times.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, 150 + step[1], 0));
            // Idling 200 ms after each event lets posted handling finish before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The merchant's screen opened from a list for a signed-in user, once its data is shown. */
    private static MerchantDetailActivity open(int id) throws Exception {
        signedIn(newNumber(), "secret1");
        MerchantDetailActivity screen = Robolectric.buildActivity(MerchantDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // Waits for the loaded merchant, then idles so the tab fragments lay out.
        waitUntil(() -> screen.merchant != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return screen;
    }
}
