/*
 * Decides which screen follows the splash at launch. onCreate may register the push token, then,
 * when a connection exists, either asks the server for the OTP hash (if a secretKey is stored) or
 * goes straight to the changelog request. The hash callback compares a SHA-256 of the stored key
 * with the server value, then either continues to the changelog or calls signOut. The changelog
 * callback looks up the installed version code in the first release list and either shows an
 * update dialog or calls navigateNext, which picks the next screen from stored flags.
 */
package com.solbenor.user.Activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import app.common.ActivityHelper;

import com.google.firebase.iid.InstanceIdResult;
import app.locale.LocaleActivity;
import app.listeners.ChangelogListener;
import app.listeners.OtpHashListener;
import app.model.ReleaseListResponse;
import app.common.PrefsStore;
import app.network.ShopApi;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solbenor.user.R;

import java.security.MessageDigest;
import java.util.List;

public class SplashActivity extends LocaleActivity implements ChangelogListener, OtpHashListener {

    @Override
    public void onOtpHashLoaded(String remoteHash) {
        try {
            String key = PrefsStore.getInstance(SplashActivity.this).getString("secretKey", "");
            String localHash;

            // the hash of the stored key must match the one sent by the server
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so the server's hash must be computed
            // over the same bytes.
            digest.update(key.getBytes());
            // Base64.DEFAULT ends the output with a newline, which is why both sides are trimmed
            // before the comparison below.
            localHash = String.valueOf(android.util.Base64.encodeToString(digest.digest(), Base64.DEFAULT));

            // A null remote hash counts as a mismatch and takes the signOut branch.
            if (remoteHash != null && localHash.trim().equals(remoteHash.trim())) {
                ShopApi.getInstance(SplashActivity.this).loadChangelog(SplashActivity.this);
            } else {
                // This branch never requests the changelog, so navigateNext is not reached from
                // here.
                ActivityHelper.signOut(SplashActivity.this, false);
                Toast.makeText(SplashActivity.this, "شما با دستگاه دیگری وارد شده\u200cاید", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception while hashing is treated like a match, not like a mismatch, so the
            // user is not signed out.
            e.printStackTrace();
            ShopApi.getInstance(SplashActivity.this).loadChangelog(SplashActivity.this);
        }
    }

    /**
     * Checks run in a fixed order. The intro flag defaults to true, so a fresh install sees the
     * intro first. Next comes an empty auth token, then a missing city (stored as -1), and only
     * then the main screen.
     */
    public void navigateNext() {

        Intent intent;
        if (PrefsStore.getInstance(this).getBoolean("introduceslider", true))
            intent = new Intent(this, IntroActivity.class);
        else if (PrefsStore.getInstance(this).getString("auth", "").equals(""))
            intent = new Intent(this, CheckUserNameActivity.class);
        else if (PrefsStore.getInstance(this).getInt("cityIdKey", -1) == -1)
            intent = new Intent(this, CityListActivity.class);
        else
            intent = new Intent(this, MainActivity.class);

        startActivity(intent);
        // Removes the splash from the back stack, so Back from the next screen does not return
        // here.
        finish();
    }

    @Override
    public void onOtpHashFailed() {
        // A failed hash request is treated like a match, so the app moves on to the changelog.
        ShopApi.getInstance(this).loadChangelog(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The token is sent only when the "Notification" preference is explicitly false, because
        // the default is true. The request is asynchronous and runs alongside the rest of startup.
        if (!PrefsStore.getInstance(this).getBoolean("Notification", true)) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            InstanceIdResult result = task.getResult();
                            ShopApi.getInstance(SplashActivity.this).subscribeNotifications(result.getToken());
                        }
                    });
        }

        // With no connection, nothing is requested, so navigateNext never runs from onCreate.
        if (!ActivityHelper.isConnected(this))
            ActivityHelper.showConnectionError(SplashActivity.this);
        else {
            // Without a stored key the device check is skipped.
            if (PrefsStore.getInstance(this).getString("secretKey", "").equals(""))
                ShopApi.getInstance(SplashActivity.this).loadChangelog(SplashActivity.this);
            else
                ShopApi.getInstance(this).requestOtpHash(this);
        }
    }

    @Override
    public void onChangelogFailed() {
        // A failed changelog request still lets the user continue.
        navigateNext();
    }

    @Override
    public void onChangelogLoaded(ReleaseListResponse releaseListResponse) {
        Log.i("SplashActivity", "is here");
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version code is compared as a string with each entry's iteration. For example,
            // version code 42 matches the entry whose iteration is "42".
            int versionCode = pInfo.versionCode;
            ReleaseListResponse.ReleaseVersion releaseVersion = null;


            // looks for the entry of the installed version in the first release list
            List<List<ReleaseListResponse.ReleaseVersion>> data = releaseListResponse.getData();
            for (int i = 0; i < data.get(0).size(); i++) {

                if (data.get(0) != null && data.get(0).get(i).getIteration().equals(String.valueOf(versionCode))) {
                    releaseVersion = data.get(0).get(i);
                    break;
                }
            }

            // The update URL always comes from the first entry of the list, not from the matched
            // entry. If the installed version is "deprecated" the update is forced, if it is
            // "stable" an update is offered, and any other stability or no match continues
            // normally.
            if (releaseVersion != null) {
                String stability = releaseVersion.getStability();
                if (stability.equals("deprecated")) {
                    ActivityHelper.showForcedUpdate(this, data.get(0).get(0).getUrl());
                } else if (stability.equals("stable")) {
                    ActivityHelper.showUpdateOffer(this, data.get(0).get(0).getUrl());
                } else {
                    navigateNext();
                }
            } else {
                navigateNext();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
