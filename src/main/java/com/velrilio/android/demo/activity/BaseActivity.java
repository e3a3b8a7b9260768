package com.velrilio.android.demo.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrilio.android.demo.network.NetworkManager;
import com.belrabex.app.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Common base of the app's screens: status bar, network error messages, running requests and the
 * score colours.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Screens that cannot work offline set this, and are told on resume when there is no network.
     */
    protected boolean enableNetworkCheck = false;

    /**
     * The screen's running requests; disposed in onDestroy, so no answer reaches a destroyed screen.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen while still offline shows the
        // message again.
        if (enableNetworkCheck && !NetworkManager.getInstance().isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request. Anything added to a disposed CompositeDisposable
        // afterwards is disposed at once.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Lets the layout draw behind a transparent status bar, with dark status bar icons.
     */
    protected void setTransparentStatusBar() {
        // Light status bar icons need API 23. On older versions the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // the translucent flag cleared.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected void handleNetworkError(Throwable throwable) {
        NetworkManager.getInstance().handleRxError(this, throwable);
    }

    /**
     * The band colour of a score: 80 and above, 70 to 79, 60 to 69, and below 60.
     */
    public int getsColor(int score) {
        // The thresholds are lower bounds checked from the top down. For example, 75 fails 80 and
        // matches 70. Negative scores fall to the last band.
        if (score >= 80) {
            return Color.parseColor("#68D89E");
        } else if (score >= 70) {
            return Color.parseColor("#70B3FE");
        } else if (score >= 60) {
            return Color.parseColor("#FFD700");
        } else {
            return Color.parseColor("#FC726E");
        }
    }

    /**
     * The unfilled track of a score ring: the band colour of the score, mostly transparent.
     */
    public int getsDefaultColor(int score) {
        // Keeps the RGB part and replaces the alpha with 0x20, which is 32 of 255 (about 12.5%
        // opaque).
        return (getsColor(score) & 0x00FFFFFF) | 0x20000000;
    }
}
