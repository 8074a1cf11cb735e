/*
 * Shows an about page whose HTML comes from ShopApi.loadAbout, along with the installed app's
 * version name. onCreate builds the views, reads the version, sends the request with this activity
 * as the AboutListener, and then shows the progress overlay. onAboutLoaded renders the first data
 * entry's content in the WebView. onAboutFailed only hides the overlay, which leaves the WebView
 * empty.
 */
package com.solbenor.user.Activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.AboutListener;
import app.locale.LocaleActivity;
import app.model.AboutResponse;
import app.network.ShopApi;

import app.common.ActivityHelper;

import com.solbenor.user.R;

public class AboutUsActivity extends LocaleActivity implements AboutListener {

    /**
     * Set in onCreate before the request is sent, so it is ready when onAboutLoaded renders into
     * it.
     */
    public WebView webView;
    public TextView versionTextView;

    @Override
    public void onAboutLoaded(AboutResponse response) {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) progressLayout.setVisibility(View.INVISIBLE);
        // Only the first data entry's content is shown, passed as HTML with no explicit encoding.
        webView.loadData(response.getData().get(0).getContent(), "text/html", null);
    }

    @Override
    public void onAboutFailed() {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) progressLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When ActivityHelper.isConnected returns false, the connect_error toast is shown and the screen closes before
        // any layout or view is set up.
        if (!ActivityHelper.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.activity_about_us);
            getSupportActionBar().setElevation(0);

            // Set Up Layout
            webView = findViewById(R.id.about_web_view);
            versionTextView = findViewById(R.id.text_view_version_name);
            // The label starts hidden and becomes visible only after the version name is set. If
            // the package lookup throws, it stays hidden.
            versionTextView.setVisibility(View.INVISIBLE);

            // Set Version
            PackageManager manager = getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                versionTextView.setText("نسخه " + info.versionName);
                versionTextView.setVisibility(View.VISIBLE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Request the page content
            ShopApi.getInstance(this).loadAbout(this);

            // Start progressBar
            RelativeLayout progressLayout = findViewById(R.id.progress_layout);
            // The overlay is hidden again by onAboutLoaded or onAboutFailed, whichever ends the
            // request.
            if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
