/*
 * Tests the TOTP generator against a local HMAC-SHA1 reference computation, and checks how the two
 * camera preview sizers rank and frame sizes. They also cover how Fabric kits are ordered and
 * executed, plus smaller helpers: distance, clock checks, the page transformer and the circular
 * load bar. Each test builds its objects directly and asserts on their results, using prefs()
 * inherited from AppTestBase. The two TOTP tests change JVM-wide state, a system property and the
 * security provider list, and restore both in finally blocks so that later tests see the usual
 * setup.
 */
package com.solbenor.user;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.journeyapps.barcodescanner.Size;
import com.solbenor.user.CustomView.CircleLoadBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.common.AppUtils;
import app.common.PrefsStore;
import app.common.ZoomPageTransformer;
import app.locale.LocaleActivity;
import auth.totp.OtpException;
import auth.totp.TotpConfig;
import auth.totp.TotpGenerator;
import camera.preview.CenterCropSizer;
import camera.preview.StretchSizer;
import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.concurrency.DependsOn;

/** TOTP codes, preview sizers, kit ordering and the small helpers. */
public class LibraryTest extends AppTestBase {

    /** RFC 6238's ASCII secret "12345678901234567890", Base32-encoded. */
    static final String RFC_SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    /** RFC 6238's SHA1 code for a time step, as the RFC's reference implementation computes it. */
    static int rfc6238(long step, int modulus) throws Exception {
        // Reference TOTP: HMAC-SHA1 over the step as an 8-byte counter, then dynamic truncation to
        // a 31-bit integer reduced by the modulus.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(ISO_8859_1), "HmacSHA1"));
        // ByteBuffer writes big-endian by default, which is the counter byte order the HMAC input
        // needs.
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // h[19] is the last byte of the 20-byte SHA1 output; its low nibble gives an offset of
        // 0..15, so o + 3 is at most 18 and stays in range.
        int o = h[19] & 0xf;
        // Masking the first byte with 0x7f drops the sign bit, so the result is non-negative
        // before the modulus is applied.
        return ((h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff)) % modulus;
    }

    @Test
    public void totpGivesTheRfc6238Sha1Codes() throws Exception {
        // Each row pairs a time in Unix seconds with its expected 8-digit code; row[0] / 30 turns
        // the time into the 30-second step.
        long[][] rfc = {{59L, 94287082}, {1111111109L, 7081804}, {1111111111L, 14050471},
                {1234567890L, 89005924}, {2000000000L, 69279037}, {20000000000L, 65353130}};
        // The reference itself is checked first, with modulus 10^8 for 8 digits; a code with a
        // leading zero compares as a smaller int, e.g. 7081804 stands for 07081804.
        for (long[] row : rfc) assertEquals(row[1], rfc6238(row[0] / 30, 100000000));
        TotpGenerator generator = new TotpGenerator();
        // 10^6 yields 6-digit codes and 10^8 yields 8-digit codes; the generator reads the modulus
        // from its mutable config on each call.
        for (int modulus : new int[]{1000000, 100000000}) {
            generator.config.modulus = modulus;
            // Upper- and lower-case forms of the Base32 secret must give the same code.
            for (String secret : new String[]{RFC_SECRET, RFC_SECRET.toLowerCase()}) {
                long step;
                int code;
                // The loop retries when the 30 s step rolls over between reading the clock and
                // generating, so the expected code is computed for the same step the generator
                // used.
                do {
                    step = System.currentTimeMillis() / 30000;
                    code = generator.generateCode(secret);
                } while (step != System.currentTimeMillis() / 30000);
                assertEquals(rfc6238(step, modulus), code);
            }
        }
    }

    @Test
    public void totpUnknownAlgorithmsThrowOtpException() {
        // The constructor picks its RNG algorithm from this property, so an unknown name must
        // surface as OtpException wrapping NoSuchAlgorithmException.
        System.setProperty("club.winet.app.rng.algorithm", "NoSuchRng");
        try {
            new TotpGenerator();
            fail("unknown RNG accepted");
        } catch (OtpException e) {
            assertTrue(e.getCause() instanceof NoSuchAlgorithmException);
        } finally {
            // Cleared in finally so the generator built next, and later tests, fall back to the
            // default algorithm.
            System.clearProperty("club.winet.app.rng.algorithm");
        }
        TotpGenerator generator = new TotpGenerator();
        // The full provider order is snapshotted before removal so each HMAC provider can be put
        // back where it was.
        List<Provider> all = Arrays.asList(Security.getProviders());
        Provider[] hmac = Security.getProviders("Mac.HmacSHA1");
        // With every HmacSHA1 provider removed, generateCode must fail with the generic message
        // rather than a raw security exception.
        for (Provider p : hmac) Security.removeProvider(p.getName());
        try {
            generator.generateCode(RFC_SECRET);
            fail("missing HMAC accepted");
        } catch (OtpException e) {
            assertEquals("The operation cannot be performed now.", e.getMessage());
        } finally {
            // insertProviderAt takes 1-based positions, hence indexOf + 1; providers go back in
            // their original order, so the earlier ones are already in place as each later one is
            // inserted.
            for (Provider p : hmac) Security.insertProviderAt(p, all.indexOf(p) + 1);
        }
    }

    @Test
    public void centerCropPicksTheBestSizeAndCentresIt() {
        // Copied into an ArrayList because findBestSize reorders the list it is given, as the
        // order asserted below shows.
        List<Size> offered = new ArrayList<>(Arrays.asList(
                new Size(500, 250), new Size(0, 480), new Size(1000, 1000), new Size(2000, 1000), new Size(1000, 500)));
        Size best = new CenterCropSizer().findBestSize(offered, new Size(1000, 500));
        assertEquals("1000x500", best.toString());
        // zoom 1 -> 1, zoom out 0.5 -> 0.5, zoom in 2 -> 0.5^1.1, half cropped away -> 1/2^3, no size -> 0
        assertEquals("[1000x500, 2000x1000, 500x250, 1000x1000, 0x480]", offered.toString());
        // 1600x1200 covers 1000x1000 as 1333x1000: 166 px cut on each side
        assertEquals(new Rect(-166, 0, 1167, 1000),
                new CenterCropSizer().getFramingRect(new Size(1600, 1200), new Size(1000, 1000)));
    }

    @Test
    public void stretchSizerRanksByZoomAndDistortionAndFillsTheWant() {
        List<Size> offered = new ArrayList<>(Arrays.asList(
                new Size(1000, 1000), new Size(500, 250), new Size(2000, 1000), new Size(1000, 500)));
        StretchSizer sizer = new StretchSizer();
        // With no wanted size, the list keeps its order and the first entry is returned.
        assertEquals("1000x1000", sizer.findBestSize(offered, null).toString());
        assertEquals("[1000x1000, 500x250, 2000x1000, 1000x500]", offered.toString());
        // exact 1; half or double size 1/4 each (ties keep their order); 1:1 for 2:1 is 1/2 / 2^3
        assertEquals("1000x500", sizer.findBestSize(offered, new Size(1000, 500)).toString());
        // Against a 2:1 want, the square 1000x1000 drops to last, behind the half- and double-size
        // entries, whose tie keeps their earlier order.
        assertEquals("[1000x500, 500x250, 2000x1000, 1000x1000]", offered.toString());
        // Stretching fills the whole wanted area even though the 640x480 preview is 4:3 and the
        // want is 2:1.
        assertEquals(new Rect(0, 0, 1000, 500), sizer.getFramingRect(new Size(640, 480), new Size(1000, 500)));
    }

    /**
     * Minimal kit that records the name of the thread running doInBackground; each subclass gets a
     * distinct identifier from its simple class name.
     */
    static class TestKit extends Kit<String> {
        String ranOn;
        public String doInBackground() { ranOn = Thread.currentThread().getName(); return ranOn; }
        public String getIdentifier() { return getClass().getSimpleName(); }
        public String getVersion() { return "1.0"; }
    }

    static class Core extends TestKit {}

    /**
     * Subclass of Core, used to show that a dependency on Core is also met by a subclass of it.
     */
    static class CoreVariant extends Core {}

    static class Other extends TestKit {}

    @DependsOn(Core.class)
    static class NeedsCore extends TestKit {}

    @DependsOn(Other.class)
    static class NeedsOther extends TestKit {}

    @Test
    public void kitsSortAfterTheirDependenciesAndRunOnTheExecutor() throws Exception {
        List<TestKit> kits = new ArrayList<>(Arrays.asList(new NeedsCore(), new Core()));
        // A null comparator sorts by Kit's natural order, so Core moves ahead of NeedsCore even
        // though it was listed second.
        kits.sort(null);
        assertEquals(Core.class, kits.get(0).getClass());
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "kit-executor"));
        TestKit kit = kits.get(1);
        // The Fabric instance is built on the named executor, so initialize() must hand
        // doInBackground to that executor.
        kit.injectParameters(RuntimeEnvironment.getApplication(), new Fabric(executor), null, null);
        kit.initialize();
        // shutdown followed by awaitTermination waits for the queued task, so ranOn is set before
        // it is read; the name "kit-executor" proves the task did not run on the test thread.
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals("kit-executor", kit.ranOn);
    }

    @Test
    public void kitCompareToFollowsDependsOn() {
        TestKit core = new Core(), other = new Other(), needsCore = new NeedsCore(), needsOther = new NeedsOther();
        assertEquals(1, needsCore.compareTo(core));
        assertEquals(-1, core.compareTo(needsCore));
        assertEquals(1, needsCore.compareTo(new CoreVariant()));
        // A kit with a dependency sorts after one with none even when the two are unrelated (1 and
        // -1 here).
        assertEquals(1, needsCore.compareTo(other));
        assertEquals(-1, other.compareTo(needsCore));
        // Kits that both have dependencies, or that both lack them (next line), compare as equal
        // when neither depends on the other.
        assertEquals(0, needsCore.compareTo(needsOther));
        assertEquals(0, core.compareTo(other));
    }

    @Test
    public void distanceKmOfOneDegreeOfLatitude() {
        // 6366 km * pi / 180
        assertEquals(111.108, AppUtils.distanceKm(35.0, 51.0, 36.0, 51.0), 0.01);
    }

    @Test
    public void isFutureAndIsFreshFollowTheClock() {
        assertTrue(AppUtils.isFuture("2999-01-01 00:00:00"));
        assertFalse(AppUtils.isFuture("2000-01-01 00:00:00"));
        // An unparseable string yields false rather than throwing.
        assertFalse(AppUtils.isFuture("soon"));
        PrefsStore store = prefs();
        long day = 24 * 3600 * 1000L;
        // With no timestamp saved, the key is not fresh.
        assertFalse(store.isFresh("cityFetch"));
        // A timestamp saved one minute less than a day ago is fresh, and one minute more than a
        // day ago is stale, which pins the window at 24 h.
        store.saveLong("cityFetch", System.currentTimeMillis() - day + 60000);
        assertTrue(store.isFresh("cityFetch"));
        store.saveLong("cityFetch", System.currentTimeMillis() - day - 60000);
        assertFalse(store.isFresh("cityFetch"));
    }

    @Test
    public void zoomPageTransformerHidesFarPagesAndShrinksNearOnes() {
        ZoomPageTransformer transformer = new ZoomPageTransformer();
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 1000, 400);
        // Positions beyond ±1, and NaN, must hide the page completely.
        for (float far : new float[]{-1.01f, 1.01f, Float.NaN}) {
            // Alpha is reset before each call so the zero seen afterwards comes from the
            // transformer.
            page.setAlpha(1);
            transformer.transformPage(page, far);
            assertEquals(0, page.getAlpha(), 0);
        }
        transformer.transformPage(page, 0);
        assertArrayEquals(new float[]{1, 1, 0}, new float[]{page.getScaleX(), page.getAlpha(), page.getTranslationX()}, 1e-4f);
        // scale 0.9: margins 50 (x) and 20 (y), shifted back by 50 - 20 / 2
        transformer.transformPage(page, 0.1f);
        // The alpha matches a linear rise from 0.5 at scale 0.85 to 1 at scale 1: (0.9 - 0.85) /
        // 0.15 * 0.5 + 0.5 = 0.6667.
        assertArrayEquals(new float[]{0.9f, 0.9f, 0.6667f, -40}, new float[]{page.getScaleX(), page.getScaleY(), page.getAlpha(), page.getTranslationX()}, 1e-3f);
        transformer.transformPage(page, -0.1f);
        // A negative position mirrors the shift: +40 instead of -40.
        assertEquals(40, page.getTranslationX(), 1e-3f);
        transformer.transformPage(page, 1);
        // At position 1 the scale stops at 0.85 and the alpha at 0.5.
        assertArrayEquals(new float[]{0.85f, 0.5f}, new float[]{page.getScaleX(), page.getAlpha()}, 1e-4f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void circleLoadBarIs32dpAndSweepsItsShareOf30Seconds() {
        // The bar is only constructed after an activity has been registered as
        // LocaleActivity.activeInstance.
        LocaleActivity.activeInstance = Robolectric.buildActivity(Activity.class).get();
        CircleLoadBar bar = new CircleLoadBar(RuntimeEnvironment.getApplication());
        // measure(0, 0) passes UNSPECIFIED specs, so the bar chooses its own size: 32 dp at xhdpi
        // density 2 gives 64 px.
        bar.measure(0, 0);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        assertEquals(64, bar.getWidth());
        // 7500 ms is a quarter of 30 s, so the arc should sweep 90 degrees from 270, the top of
        // the circle.
        bar.setProgress(7500);
        List<Object> arc = new ArrayList<>();
        // A Canvas subclass records the drawArc arguments instead of drawing, so the test can
        // compare them as a list.
        bar.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                arc.addAll(Arrays.asList(oval, start, sweep, useCenter));
            }
        });
        assertEquals(Arrays.asList(new RectF(0, 0, 64, 64), 270f, 90f, true), arc);
    }
}
