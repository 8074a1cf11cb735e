/*
 * Runs on a Timer thread and posts each step to the slider's handler, which shows page currentPage
 * and then moves it on, going back to page 0 once it reaches pageCount.
 */
package app.common;

import java.util.TimerTask;

public class AutoSlideTask extends TimerTask {

    public final BannerSlider slider;

    public AutoSlideTask(BannerSlider slider) {
        this.slider = slider;
    }

    @Override
    public void run() {
        slider.handler.post(() -> {
            if (slider.currentPage >= slider.pageCount) {
                slider.currentPage = 0;
            }
            slider.viewPager.setCurrentItem(slider.currentPage++, true);
        });
    }
}
