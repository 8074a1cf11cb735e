/*
 * Shows a swipeable set of images passed in as JSON. onCreate parses the "urls" extra into media
 * items, wraps each URL in an ImageFragment, and selects the page given by the optional "item"
 * extra. The back image closes the screen.
 */
package com.solbenor.user.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.adapters.PagerFragmentAdapter;
import app.fragments.ImageFragment;
import app.locale.LocaleActivity;
import app.model.BusinessListResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.solbenor.user.R;

import java.util.List;

public class GalleryActivity extends LocaleActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public ImageView backButton;
    public PagerFragmentAdapter adapter;
    public List<BusinessListResponse.MediaItem> mediaItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        viewPager = findViewById(R.id.gallery_view_pager);
        adapter = new PagerFragmentAdapter(getSupportFragmentManager());
        backButton = findViewById(R.id.image_view_back);
        backButton.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("urls")) {
            // The TypeToken keeps the generic List type, so Gson builds MediaItem objects rather
            // than maps.
            mediaItems = new Gson().fromJson(bundle.getString("urls"), new TypeToken<List<BusinessListResponse.MediaItem>>() {
            }.getType());
            for (int i = 0; i < mediaItems.size(); i++) {
                adapter.fragments.add(new ImageFragment(mediaItems.get(i).getUrl()));
            }
            viewPager.setAdapter(adapter);
            // A limit equal to the item count keeps every created page alive, so no page is
            // destroyed while swiping.
            viewPager.setOffscreenPageLimit(mediaItems.size());
            if (bundle.containsKey("item")) {
                // ViewPager clamps an index outside the list to the nearest valid page.
                viewPager.setCurrentItem(bundle.getInt("item"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            finish();
        }
    }

}
