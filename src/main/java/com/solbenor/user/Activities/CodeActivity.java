/*
 * Shows a rotating one-time code for the signed-in user, both as a QR image and as a row of digit
 * boxes. onCreate reads the user id and secret from PrefsStore. When the secret is non-empty, it
 * calls startCountdown with the time already spent in the current half-minute. startCountdown
 * builds the code from the TOTP generator and draws the QR image and digits. It then runs a timer
 * that drives the circular progress bar and calls startCountdown again at each 30-second boundary.
 * A separate handler loop shakes the QR image, and onDestroy stops both the timer and that loop.
 */
package com.solbenor.user.Activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import auth.totp.TotpGenerator;
import app.common.PrefsStore;
import app.locale.LocaleActivity;

import app.common.ActivityHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.common.BitMatrix;

import com.solbenor.user.CustomView.CircleLoadBar;
import com.solbenor.user.R;

import java.util.Date;
import java.util.Locale;

public class CodeActivity extends LocaleActivity {

    public TextView yourCodeTextView;
    /**
     * User id from PrefsStore, -1 when none is stored; it prefixes every displayed code.
     */
    public int userId;

    public TotpGenerator codeGenerator;
    public QRCodeWriter qrWriter;
    public String secretKey;
    public ImageView qrCodeImageView;
    public CircleLoadBar circleLoadBar;
    /**
     * Replaced on every cycle by startCountdown; onDestroy cancels whichever one is current.
     */
    public CountDownTimer countDownTimer;
    public LinearLayout codeTextLayout;
    /**
     * The code last drawn: the user id followed by four TOTP digits.
     */
    public String code;
    /**
     * Created with the activity, so its posted runnables run on the thread that built it, where
     * views may be touched.
     */
    public Handler shakeHandler = new Handler();

    /**
     * init is the milliseconds already elapsed in the current 30-second window, from 0 to 30000.
     * It offsets the progress bar so the first cycle ends at the window edge, and later cycles,
     * started with 0, run a full 30 s.
     */
    public final void startCountdown(long init) {
        countDownTimer = null;
        try {
            if (!secretKey.equals("")){
                int number = codeGenerator.generateCode(secretKey);

                String numberString = String.format(Locale.ROOT, "%06d", number);
                // Keeps the last four digits of the code zero-padded to six; 653 gives "0653".
                // For example, 123456 gives "3456".
                numberString = numberString.substring(numberString.length() - 4);

                // With userId 42 and digits "3456" the code is "423456"; the QR encodes the same
                // string.
                code = userId + numberString;

                // Encodes at 400 by 400 with no hints. A WriterException skips the rest of this
                // block and leaves the previous image and digits on screen, but the timer below
                // still starts.
                BitMatrix bitMatrix = qrWriter.encode(userId+numberString, BarcodeFormat.QR_CODE, 400, 400, null);
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                // One ARGB value per module, row by row: row y starts at index y * width.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++)
                {
                    int offset = y * width;
                    for (int x = 0; x < width; x++)
                        pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
                // ARGB_8888 matches the packed color ints that setPixels copies with a stride of
                // one row width.
                Bitmap qrBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
                qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                qrCodeImageView.setImageBitmap(qrBitmap);

                showCodeDigits(code);

            }
        } catch (WriterException ignored) {
        }

        // Ticks every 100 ms for up to 30 s. Progress is init plus elapsed time; once that reaches
        // 30000 the timer cancels itself and a fresh cycle starts at 0. Example: with init 17000
        // the restart comes after about 13 s, when 17000 + 13000 = 30000.
        countDownTimer = new CountDownTimer(30000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                circleLoadBar.setProgress(init + (30000 - millisUntilFinished));
                if (init + (30000 - millisUntilFinished) >= 30000){
                    countDownTimer.cancel();
                    startCountdown(0);
                }
            }

            @Override
            public void onFinish() {
                // Handles cycles whose ticks never reach 30000 in the check above, such as one
                // started with init 0, whose last tick lands just before 30 s.
                startCountdown(0);
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without a connection the screen closes before any layout is set, so the view fields stay
        // null.
        if (!ActivityHelper.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.activity_code);

            getSupportActionBar().setElevation(0.0F);

            yourCodeTextView = findViewById(R.id.your_code_text_view);
            userId = PrefsStore.getInstance(this).getInt("userIdKey", -1);
            secretKey = PrefsStore.getInstance(this).getString("secretKey", "");

            qrCodeImageView = findViewById(R.id.qr_code_image_view);

            circleLoadBar = findViewById(R.id.circle_load_bar);

            codeTextLayout = findViewById(R.id.linear_layout_code_text);

            // The shake loop starts whether or not a code is shown.
            scheduleShake();

            codeGenerator = new TotpGenerator();
            qrWriter = new QRCodeWriter();
            if (!secretKey.equals("")) {
                // start the load bar at the elapsed part of the current 30-second window
                Date date = new Date();
                // Seconds within the current minute. Example: at 47 s the window began at 30 s, so
                // init is (47 - 30) * 1000 = 17000; at 12 s init is 12000.
                long seconds = date.getTime() / 1000 % 60;
                startCountdown((seconds > 30 ? seconds - 30 : seconds) * 1000);
            } else {
                // With no secret no code is generated, the timer never starts, and the heading is
                // hidden.
                yourCodeTextView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Oscillates the view vertically by up to 10 px, five cycles within 1000 ms.
     */
    public TranslateAnimation createShakeAnimation() {
        TranslateAnimation shake = new TranslateAnimation(0, 0, 0, 10);
        shake.setDuration(1000);
        shake.setInterpolator(new CycleInterpolator(5));
        return shake;
    }

    public void scheduleShake() {
        // Each run posts the next one, so the shake repeats every 2 seconds until onDestroy.
        shakeHandler.postDelayed(() -> {
            qrCodeImageView.startAnimation(createShakeAnimation());
            scheduleShake();
        },2000);
    }

    /**
     * Replaces the row's children with one boxed TextView per character, added last character
     * first: "423456" is added as 6, 5, 4, 3, 2, 4. The margins of 8 are in pixels and the text
     * size 25 is in sp.
     */
    public final void showCodeDigits(String numberString) {
        codeTextLayout.removeAllViews();
        char[] numberCharArray = numberString.toCharArray();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 0, 8, 0);
        for (int num = 0; num < numberString.length(); num++) {
            TextView textView = new TextView(this);
            textView.setText(String.valueOf(numberCharArray[numberString.length() - 1 - num]));
            textView.setBackground(getResources().getDrawable(R.drawable.code_text_backgound));
            textView.setTextSize(25);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setLayoutParams(params);
            codeTextLayout.addView(textView);
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) countDownTimer.cancel();
        // Passing null removes every pending post, which ends the shake loop that would otherwise
        // keep rescheduling itself.
        shakeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
