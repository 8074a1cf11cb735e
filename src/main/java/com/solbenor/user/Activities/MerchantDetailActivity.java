/*
 * Loads one business from ShopApi and shows its name, category, header and profile images, and
 * three tabs of details. initViews finds the views, takes the merchant id from an "id" extra or
 * from a link in the intent data, and calls loadMerchant with this activity as MerchantListener.
 * onMerchantLoaded fills the views and builds the tab pager from the first business in the
 * response, while onMerchantFailed only hides the progress bar. Links require a stored auth value;
 * without one the user is sent to CheckUserNameActivity before any request.
 */
package com.solbenor.user.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.adapters.TabPagerAdapter;
import app.common.PrefsStore;
import app.common.ZoomPageTransformer;
import app.fragments.MerchantAccessFragment;
import app.fragments.MerchantInformationFragment;
import app.fragments.MerchantPictureFragment;
import app.listeners.MerchantListener;
import app.locale.LocaleActivity;
import app.model.BusinessListResponse;
import app.network.ShopApi;

import app.common.ActivityHelper;

import com.squareup.picasso.Picasso;

import com.google.android.material.tabs.TabLayout;
import com.solbenor.user.R;

public class MerchantDetailActivity extends LocaleActivity implements MerchantListener, View.OnClickListener {

    public ProgressBar progressBar;
    public TabPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView backButton;
    public TextView nameTextView;
    public TextView categoryTextView;
    public ImageView profileHeaderImageView;
    public ImageView profilePictureImageView;
    public RelativeLayout allViewsLayout;
    /**
     * Comes from the id extra or is parsed from the link, then passed to loadMerchant.
     */
    public int merchantId;
    /**
     * The first business of the latest successful response, set in onMerchantLoaded.
     */
    public BusinessListResponse.Business merchant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anything thrown during setup, including a non-numeric id in a link, is caught here and
        // the activity stays open.
        try {
            if (!ActivityHelper.isConnected(this)){
                Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
                finish();
            }else {

                setContentView(R.layout.activity_merchant_detail);
                initViews();
            }
        } catch (Exception e) {

        }
    }


    public final void initViews() {
        backButton = findViewById(R.id.merchant_detail_back);
        categoryTextView = findViewById(R.id.merchant_detail_cat_text_view);
        progressBar = findViewById(R.id.merchant_detail_progress_bar);
        allViewsLayout = findViewById(R.id.merchant_all_views_relative_layout);
        profileHeaderImageView = findViewById(R.id.merchant_detail_profile_header_image_view);
        profilePictureImageView = findViewById(R.id.merchant_detail_profile_picture_image_view);
        tabLayout = findViewById(R.id.merchant_detail_tab_layout);
        viewPager = findViewById(R.id.merchant_detail_view_pager);
        nameTextView = findViewById(R.id.merchant_detail_name_text_view);
        viewPager.setPageTransformer(true, new ZoomPageTransformer());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        backButton.setOnClickListener(this);


        // With no id extra the activity was opened from a link, so the intent data is the id
        // source.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("id")) {
            if ("https".equals(getIntent().getData().getScheme())) {
                // A link opens only when an auth value is stored; otherwise the user goes to
                // CheckUserNameActivity and no request is made.
                if (PrefsStore.getInstance(this).getString("auth", "").equals("")) {
                    startActivity(new Intent(this, CheckUserNameActivity.class));
                    finish();
                    return;
                }
                String storeLink = getIntent().getData().toString();
                storeLink = storeLink.split("/")[4];
                // A non-numeric piece throws NumberFormatException here, which onCreate catches,
                // so loadMerchant is never called.
                merchantId = Integer.valueOf(storeLink);
            } else {
                if (PrefsStore.getInstance(this).getString("auth", "").equals("")) {
                    startActivity(new Intent(this, CheckUserNameActivity.class));
                    finish();
                    return;
                }
                String storeLink = getIntent().getData().toString();
                storeLink = storeLink.split("=")[1];
                merchantId = Integer.valueOf(storeLink);
            }
        } else {
            merchantId = getIntent().getExtras().getInt("id");
            // Opened with an id, the content stays hidden until onMerchantLoaded shows it.
            allViewsLayout.setVisibility(View.GONE);
        }

        // The result arrives in onMerchantLoaded or onMerchantFailed.
        ShopApi.getInstance(this).loadMerchant(this, merchantId);

    }

    /**
     * Only the spinner is hidden; when the screen was opened by id, the content layout stays
     * hidden as well.
     */
    @Override
    public void onMerchantFailed() {
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onMerchantLoaded(BusinessListResponse result) {

        // Only the first business in the response is shown; an empty list ends like a failed
        // request.
        if (result.getBusinessList().isEmpty()) {
            onMerchantFailed();
            return;
        }
        merchant = result.getBusinessList().get(0);
        // Also runs in the link case, where the layout was never hidden.
        allViewsLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (merchant.getName() != null) {
            nameTextView.setText(merchant.getName());
        }
        // The category is set only when the whole chain down to getFa() is non-null.
        if (merchant.getCategories() != null && merchant.getCategories().size() > 0 && merchant.getCategories().get(0) != null && merchant.getCategories().get(0).getAdditionalData() != null && merchant.getCategories().get(0).getAdditionalData().getLocale() != null && merchant.getCategories().get(0).getAdditionalData().getLocale().getFa() != null) {
            categoryTextView.setText(merchant.getCategories().get(0).getAdditionalData().getLocale().getFa().getName());
        }
        if (merchant.getMedia() != null && merchant.getMedia().getProfileHeader() != null && !merchant.getMedia().getProfileHeader().isEmpty()) {
            // Only the first image of each list is loaded, and only from a non-empty list.
            Picasso.get().load(merchant.getMedia().getProfileHeader().get(0).getUrl()).error(getResources().getDrawable(R.drawable.profile_header)).into(profileHeaderImageView, null);
        }
        if (merchant.getMedia() != null && merchant.getMedia().getProfilePicture() != null && !merchant.getMedia().getProfilePicture().isEmpty()) {
            // As with the header, a failed load shows a bundled placeholder drawable; no callback
            // is passed.
            Picasso.get().load(merchant.getMedia().getProfilePicture().get(0).getUrl()).error(getResources().getDrawable(R.drawable.profile_picture)).into(profilePictureImageView, null);
        }
        // Three tabs are always added in the order pictures, access, information, with null
        // arguments when data is missing (the access tab hides its rows itself). This keeps tab
        // positions fixed.
        if (merchant.getMedia() != null && merchant.getMedia().getAdditionalMedia() != null) {
            // The picture tab gets the media object only when additional media exists; otherwise
            // it gets null.
            pagerAdapter.fragments.add(new MerchantPictureFragment(merchant.getMedia()));
            pagerAdapter.titles.add(getResources().getString(R.string.pictures));
        } else {
            pagerAdapter.fragments.add(new MerchantPictureFragment(null));
            pagerAdapter.titles.add(getResources().getString(R.string.pictures));
        }
        if (merchant.getAdditionalData() != null) {
            // Both branches give the access tab the full merchant object.
            pagerAdapter.fragments.add(new MerchantAccessFragment(merchant));
            pagerAdapter.titles.add(getResources().getString(R.string.access));
        } else {
            pagerAdapter.addFragment(new MerchantAccessFragment(merchant), getResources().getString(R.string.access));
        }
        // The information tab gets the merchant only when both additional data and translations
        // exist; otherwise it gets null.
        if (merchant.getAdditionalData() != null && merchant.getTranslations() != null) {
            pagerAdapter.fragments.add(new MerchantInformationFragment(merchant));
            pagerAdapter.titles.add(getResources().getString(R.string.information));
        } else {
            pagerAdapter.fragments.add(new MerchantInformationFragment(null));
            pagerAdapter.titles.add(getResources().getString(R.string.information));
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Index 2 is the information tab, the third one added, so the screen opens there.
        viewPager.setCurrentItem(2);
    }

    /**
     * Any menu item, the up arrow included, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backButton.getId()) {
            finish();
        }
    }
}
