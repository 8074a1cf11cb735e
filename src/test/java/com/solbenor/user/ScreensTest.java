/*
 * Robolectric tests that build each screen's activity, wait for its background work or idle the
 * main looper, then read the views it filled. The code test works out the expected check-in code
 * itself from the stored secret and the clock, using secretWithShortCode and code. It accepts the
 * value from either side of the screen's setup in case the 30 s window turns over in between.
 */
package com.solbenor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solbenor.user.Activities.AboutUsActivity;
import com.solbenor.user.Activities.CheckInListActivity;
import com.solbenor.user.Activities.CodeActivity;
import com.solbenor.user.Activities.MerchantDetailActivity;
import com.solbenor.user.Activities.SupportActivity;
import com.solbenor.user.FireBase.Notification;

import org.apache.commons.codec.binary.Base32;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import auth.totp.TotpGenerator;

/** The check-in code, past check-ins, about, support and push messages. */
public class ScreensTest extends AppTestBase {

    /**
     * Stores a secret whose TOTP is under 1000, so the shown code must keep its leading zeros:
     * 000653 is shown as the user id followed by 0653.
     */
    @Test
    public void codeShowsUserIdAndTotpAsDigitsAndQrWithACountdown() throws Exception {
        signedIn(newNumber(), "secret1");
        prefs().saveString("secretKey", secretWithShortCode());
        String before = code();
        CodeActivity screen = Robolectric.buildActivity(CodeActivity.class).setup().get();
        String after = code();
        List<String> digits = texts(screen.codeTextLayout);
        // The layout's children run opposite to the code's reading order, so they are reversed
        // before joining.
        Collections.reverse(digits);
        String shown = String.join("", digits);
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        // The QR image is decoded with ZXing from its ARGB pixels and must carry the same string
        // as the digits.
        Bitmap qr = ((BitmapDrawable) screen.qrCodeImageView.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(shown, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // Steps the main looper in 100 ms slices, at most 400 times (40 s), until the screen swaps
        // in a new countdown timer; last keeps the progress read just before the final step.
        CountDownTimer first = screen.countDownTimer;
        float last = screen.circleLoadBar.progress;
        for (int i = 0; i < 400 && screen.countDownTimer == first; i++) {
            last = screen.circleLoadBar.progress;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotSame(first, screen.countDownTimer);
        // The bar reached at least 28000 just before the restart and fell under 2000 right after,
        // in line with the 30000 ms window used in secretWithShortCode.
        assertTrue(last >= 28000 && screen.circleLoadBar.progress < 2000);
    }

    @Test
    public void codeScreenStopsShakingOnceLeft() throws Exception {
        signedIn(newNumber(), "secret1");
        // Runs the whole lifecycle down to destroy so the screen's own teardown has run before the
        // looper is checked.
        Robolectric.buildActivity(CodeActivity.class).setup().pause().stop().destroy();
        // past one shake period nothing of the screen is left waiting on the main looper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Robolectric gives Duration.ZERO here when no task is queued, so any repeating post the
        // screen leaves behind fails the test.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void checkInsListMerchantPricesAndTimeAndOpenTheMerchant() throws Exception {
        signedIn("09120000001", "secret1");
        CheckInListActivity screen = Robolectric.buildActivity(CheckInListActivity.class).setup().get();
        // Rows arrive after a background load, so the test waits for all three before reading
        // them.
        waitUntil(() -> screen.checkInRecycler.getChildCount() == 3);
        View row = screen.checkInRecycler.getChildAt(0);
        // First row: merchant name, the price paid, the crossed-out real price and the check-in
        // time.
        assertEquals(Arrays.asList("کافه باران", "۲۰۰٬۰۰۰ تومان", "۲۵۰۰۰۰", "2025-02-11 18:20:00"), texts(row));
        assertTrue((((TextView) row.findViewById(R.id.check_in_real_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The third name holds a zero-width non-joiner, which must reach the view unchanged.
        assertEquals("رستوران زاینده\u200cرود", ((TextView) screen.checkInRecycler.getChildAt(2).findViewById(R.id.check_in_name)).getText().toString());
        row.performClick();
        // The click must start the merchant screen with the merchant's id in the "id" extra.
        android.content.Intent merchant = nextStarted(screen);
        assertEquals(MerchantDetailActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals(101, merchant.getIntExtra("id", 0));
        // A freshly made number has no check-ins, so the list shows a toast and hides its progress
        // layout as INVISIBLE, not GONE.
        signedIn(newNumber(), "secret1");
        CheckInListActivity none = Robolectric.buildActivity(CheckInListActivity.class).setup().get();
        assertEquals("تاکنون پذیرشی برای شما انجام نشده است", waitForToast());
        assertEquals(View.INVISIBLE, none.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndThePage() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("نسخه 1.2.0", screen.versionTextView.getText().toString());
        // The page reaches the WebView through loadData only after loading, so the test waits for
        // it.
        waitUntil(() -> shadowOf(screen.webView).getLastLoadData() != null);
        assertTrue(shadowOf(screen.webView).getLastLoadData().data.contains("<h3>درباره ما</h3>"));
        assertEquals("text/html", shadowOf(screen.webView).getLastLoadData().mimeType);
    }

    @Test
    public void supportShowsEmailAddressAndPhoneNumbers() {
        SupportActivity screen = Robolectric.buildActivity(SupportActivity.class).setup().get();
        waitUntil(() -> screen.recyclerView.getChildCount() == 3);
        // Texts come in layout order: email, address, a heading, then the three phone numbers.
        assertEquals(Arrays.asList("آدرس ایمیل :support@example.com", "آدرس :تهران، خیابان ولیعصر، پلاک ۱۲۳، طبقه ۴",
                "شماره های تماس :", "02188000000", "02188000001", "09120000000"), texts(screen.supportLayout));
    }

    @Test
    public void pushMessagePostsANotificationAndANewTokenIsRegistered() {
        // Set to false first so that the final wait can only pass once onNewToken turns it on.
        prefs().saveBoolean("Notification", false);
        Notification service = Robolectric.setupService(Notification.class);
        Bundle message = new Bundle();
        // These gcm.n keys form the notification part from which RemoteMessage reads the title and
        // body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "پیشنهاد تازه");
        message.putString("gcm.n.body", "کافه باران ۲۰٪ تخفیف");
        service.onMessageReceived(new RemoteMessage(message));
        List<android.app.Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(RuntimeEnvironment.getApplication().NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be posted, on the app's channel, with the pushed title and
        // body.
        assertEquals(1, posted.size());
        assertEquals("SolbeNorUser", posted.get(0).getChannelId());
        assertEquals("پیشنهاد تازه", posted.get(0).extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("کافه باران ۲۰٪ تخفیف", posted.get(0).extras.getString(NotificationCompat.EXTRA_TEXT));
        // Registering the token is asynchronous; the flag turning true is the sign that it
        // finished.
        service.onNewToken("instance-" + newNumber());
        waitUntil(() -> prefs().getBoolean("Notification", false));
    }

    /** A Base32 secret whose TOTP is under 1000 now (e.g. 000653), with 5 s or more of its window left. */
    private static String secretWithShortCode() throws InterruptedException {
        TotpGenerator generator = new TotpGenerator();
        // Ten random bytes give an 80-bit key, which is 16 Base32 characters with no padding.
        byte[] key = new byte[10];
        while (true) {
            // Milliseconds left in the current 30 s window. At 27400 ms in, 2600 are left, so the
            // loop sleeps into the next window and the returned secret's code stays valid for at
            // least 5 s.
            long left = 30000 - System.currentTimeMillis() % 30000;
            if (left < 5000) Thread.sleep(left);
            new Random().nextBytes(key);
            String secret = new Base32().encodeAsString(key);
            // About one random key in a thousand has a code below 1000, so on average the loop
            // tries around a thousand keys.
            if (generator.generateCode(secret) < 1000) return secret;
        }
    }

    /** The check-in code the app should show now: user id and the last four digits of the stored secret's TOTP. */
    private static String code() {
        // Zero-padded to six digits and cut to the last four. With user id 42 and TOTP 653 this
        // gives "000653", then "0653", then "420653"; a missing id shows as -1.
        String totp = String.format(Locale.US, "%06d", new TotpGenerator().generateCode(prefs().getString("secretKey", "")));
        return prefs().getInt("userIdKey", -1) + totp.substring(2);
    }
}
