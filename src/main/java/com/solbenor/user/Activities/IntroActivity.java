/*
 * Runs the intro: a ViewPager of section pages that advances on a timer until the finish button is
 * pressed. onCreate builds a BannerSlider around the pager and may swap the pager's internal
 * scroller for a FixedSpeedScroller. It then schedules an AutoSlideTask on a new Timer, using the
 * slider's delay and period. The finish button stores false under "introduceslider" and opens
 * CheckUserNameActivity; onDestroy cancels the timer.
 */
package com.solbenor.user.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.adapters.SectionsPagerAdapter;
import app.common.PrefsStore;
import app.common.AutoSlideTask;
import app.common.BannerSlider;
import app.locale.LocaleActivity;

import com.google.android.material.button.MaterialButton;
import com.solbenor.user.R;

import java.lang.reflect.Field;
import java.util.Timer;

public class IntroActivity extends LocaleActivity implements View.OnClickListener {
  public BannerSlider bannerSlider;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro);

    MaterialButton finishButton = findViewById(R.id.intro_btn_finish);

    ViewPager viewPager = findViewById(R.id.container);

    viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
    viewPager.setCurrentItem(0);

    bannerSlider = new BannerSlider(IntroActivity.this, viewPager, 1, 7000, 800);
    // Auto-slide is set up only when both period and delay are non-zero; otherwise the pager moves
    // only by swiping.
    if (bannerSlider.period != 0 && bannerSlider.delay != 0) {
      if (bannerSlider.scrollDuration != 0) {
        try {
          // replace the pager's scroller so page changes take the given duration
          Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
          // setAccessible is needed because mScroller is private. If the field is missing or
          // access fails, the catch keeps the default scroller and only the custom speed is lost.
          scrollerField.setAccessible(true);
          BannerSlider.FixedSpeedScroller scroller = bannerSlider.new FixedSpeedScroller(bannerSlider.viewPager.getContext(), bannerSlider.scrollDuration);
          scrollerField.set(bannerSlider.viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
      }
      // purge only drops cancelled tasks from an existing timer; it does not stop that timer.
      Timer oldTimer = bannerSlider.timer;
      if (oldTimer != null) {
        oldTimer.purge();
      }
      bannerSlider.timer = new Timer();
      // The first slide comes after delay ms and then every period ms, on the timer's own thread.
      bannerSlider.timer.schedule(new AutoSlideTask(bannerSlider), bannerSlider.delay, bannerSlider.period);
    }

    finishButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.intro_btn_finish) {
      // The flag is saved before moving on, and finish keeps the intro off the back stack.
      PrefsStore.getInstance(IntroActivity.this).saveBoolean("introduceslider", false);
      startActivity(new Intent(IntroActivity.this, CheckUserNameActivity.class));
      finish();
    }
  }

  @Override
  public void onDestroy() {
    // The slide timer runs on its own thread, so it stops with the screen.
    bannerSlider.timer.cancel();
    super.onDestroy();
  }
}
