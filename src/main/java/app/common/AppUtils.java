/*
 * Static helpers shared by the app: converting dp to pixels through the active LocaleActivity's
 * display metrics, a great-circle distance in kilometres between two latitude/longitude pairs, a
 * check whether a timestamp string lies after the current time, and the API base URL, which the
 * app.base.url system property can override.
 */
package app.common;

import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.locale.LocaleActivity;

import com.solbenor.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * Needs LocaleActivity.activeInstance to be set. The pixel value is dp times the screen
     * density, truncated, so at density 1.5 an input of 5 gives 7.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = LocaleActivity.activeInstance.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static int[] icons = new int[]{
            R.drawable.img_off, R.drawable.img_money, R.drawable.img_credit, R.drawable.img_map};

    /**
     * Inputs are in degrees. Each point becomes a unit vector, and the angle between the two is
     * the acos of their dot product. Two equator points 1 degree of longitude apart give about
     * 0.01745 rad, which times 6366000 m is about 111.1 km.
     */
    public static double distanceKm(double lat1, double long1, double lat2, double long2) {

        double degToRad = (float) 57.29578;
        double phi1 = lat1 / degToRad;
        double theta1 = long1 / degToRad;
        double phi2 = lat2 / degToRad;
        double theta2 = long2 / degToRad;
        double cosTheta1 = cos(theta1);
        double cosPhi1 = cos(phi1);
        double sinTheta1 = sin(theta1);
        double sinPhi1 = sin(phi1);
        double cosTheta2 = cos(theta2);
        double cosPhi2 = cos(phi2);
        double sinTheta2 = sin(theta2);
        double sinPhi2 = sin(phi2);
        double dotProd = (cosPhi1 * cosTheta1 * cosPhi2 * cosTheta2) + (cosPhi1 * sinTheta1 * cosPhi2 * sinTheta2) + (sinPhi1 * sinPhi2);
        // acos returns NaN for arguments outside [-1, 1], which rounding can produce when both
        // points coincide, so the product is kept at 1 at most.
        double ang = acos(Math.min(1, dotProd));
        //For KiloMeter multiply by 6366
        double distanceMeters = ang * 6366000;

        return distanceMeters / 1000;
    }

    /**
     * Reads the string as yyyy-MM-dd HH:mm:ss in the default time zone. Returns true only when
     * that moment is strictly later than now, and false when the string cannot be parsed.
     */
    public static boolean isFuture(String dateString) {
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date date= format.parse(dateString);
            return date != null && now.getTime() < date.getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static String getBaseUrl () {
            return System.getProperty("app.base.url", "https://backend.example/api/0.0/");
    }
}
