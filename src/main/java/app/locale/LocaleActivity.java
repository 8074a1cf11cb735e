/*
 * Base activity that sets the process default locale and this activity's resource configuration to
 * Persian ("fa") in onCreate, onStart and onResume. Each of these callbacks also stores the
 * activity in the static activeInstance. Subclasses get this behaviour without calling anything
 * themselves.
 */
package app.locale;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/* Forces the "fa" locale whenever the activity is created, started or resumed */
public class LocaleActivity extends AppCompatActivity {
    /**
     * Holds whichever instance last ran one of the three callbacks; this class never clears it.
     */
    public static Activity activeInstance = null;
    public Locale myLocale;
    public Configuration config;
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        myLocale = new Locale("fa");
        Locale.setDefault(myLocale);
        this.config = new Configuration();
        this.config.locale = myLocale;
        // A new Configuration that holds only the locale is applied over the current resources and
        // display metrics.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        activeInstance = this;
        myLocale = new Locale("fa");
        Locale.setDefault(myLocale);
        this.config = new Configuration();
        this.config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    @Override
    public void onStart() {
        super.onStart();
        activeInstance = this;
        myLocale = new Locale("fa");
        Locale.setDefault(myLocale);
        this.config = new Configuration();
        this.config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

}
