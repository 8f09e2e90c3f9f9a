/*
 * Sets up the main screen's controls, binds NativeService and starts the AirPlayServer loop on a
 * daemon thread, which onDestroy tears down again. The static instance lets AirPlayServer, running
 * on its own thread, reach this activity as a Context, so onCreate stores it before that thread
 * starts. calculateVideoSize saves the "videoScale" preference that SDLActivity.updateSize later
 * reads back through QualityPopup. SettingActivity reuses showResolutionPopup with its own
 * listeners.
 */
package com.zenletec.airplay;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenletec.airplay.adapter.ResolutionAdapter;
import com.zenletec.airplay.rtsp.AirPlayServer;
import com.zenletec.airplay.service.NativeService;
import com.zenletec.airplay.util.QualityPopup;
import com.zenletec.airplay.view.LayoutRipple;
import com.zenletec.airplay.view.Slider;

import java.math.BigInteger;

/**
 * The main screen: volume, brightness, full screen and resolution, bound to the native service
 * while the AirPlay receiver runs on the "mDNS" thread.
 */
public class MainActivity extends Activity {
    /**
     * Set in onCreate and not cleared anywhere in this class, so getInstance and getNativeService
     * give the last created main screen, or null before the first onCreate.
     */
    private static MainActivity instance;
    TextView brightnessValueTv;
    TextView volumeValueTv;
    CheckBox fullScreenCheckBox;
    TextView resolutionTv;
    ResolutionAdapter resolutionAdapter;
    PopupWindow popupWindow;
    DisplayMetrics metrics;
    CoordinatorLayout coordinatorLayout;
    INativeService nativeService;
    ServiceConnection serviceConnection;
    Thread mdnsThread;
    boolean exiting;

    public static MainActivity getInstance() {
        return instance;
    }

    public static INativeService getNativeService() {
        // Reads through instance, so a call before onCreate has run fails on the null instance.
        return instance.nativeService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the mDNS thread starts below, because AirPlayServer.run and
        // channelConnected call MainActivity.getInstance() to get a Context.
        instance = this;
        setContentView(R.layout.activity_main);
        metrics = getResources().getDisplayMetrics();
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        volumeValueTv = findViewById(R.id.volumeValueTv);
        brightnessValueTv = findViewById(R.id.brightnessValueTv);
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        ((Slider) findViewById(R.id.volumeSlider)).setOnValueChangedListener(new VolumeSliderListener(this,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager));
        ((Slider) findViewById(R.id.brightnessSlider)).setOnValueChangedListener(new BrightnessSliderListener(this));
        fullScreenCheckBox = findViewById(R.id.fullScreenCheckBox);
        fullScreenCheckBox.setOnCheckedChangeListener(new FullScreenCheckListener(this));

        resolutionAdapter = new ResolutionAdapter(this);
        resolutionTv = findViewById(R.id.resolutionTv);
        resolutionTv.setText(ResolutionAdapter.getSelectedResolution());
        // Each click opens a new popup and keeps it in popupWindow, replacing the reference to any
        // earlier one.
        resolutionTv.setOnClickListener(view -> popupWindow = showResolutionPopup(view, resolutionAdapter,
                new ResolutionItemClickListener(this), new PopupTouchListener(this)));

        final LayoutRipple settingsButton = findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(view -> startActivity(new Intent(this, SettingActivity.class)));
        // onCreate already runs on the UI thread, so runOnUiThread runs the task at once rather
        // than posting it.
        runOnUiThread(new RippleSpeedTask(this, settingsButton));

        final AdView adView = findViewById(R.id.adView);
        adView.setAdListener(new AdLogListener(this));
        adView.loadAd(new AdRequest.Builder().build());

        serviceConnection = new MainServiceConnection(this);
        // BIND_AUTO_CREATE creates NativeService if it is not already running; the binding lasts
        // until unbindService in onDestroy.
        bindService(new Intent(this, NativeService.class), serviceConnection, BIND_AUTO_CREATE);
        // A stop asked by an earlier main screen is not this one's.
        AirPlayServer.getInstance().stopRequested = false;
        mdnsThread = new Thread(AirPlayServer.getInstance());
        mdnsThread.setName("mDNS");
        // The thread spends its life sleeping until interrupted, so as a daemon it cannot by
        // itself keep the process's JVM alive.
        mdnsThread.setDaemon(true);
        mdnsThread.start();
    }

    @Override
    protected void onDestroy() {
        exiting = true;
        // The order matters: the interrupt comes before reset, so if run has not yet taken the
        // server's lock, it finds the interrupt flag set once reset releases the lock and returns
        // without binding; if run already set up, reset closes what it opened and the interrupt
        // ends its sleep.
        AirPlayServer.getInstance().stopRequested = true;
        mdnsThread.interrupt();
        AirPlayServer.getInstance().reset();
        // Unbound after the server is down.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    public void showMessage(String text) {
        // Can be called from any thread; the snackbar is always shown from the UI thread.
        runOnUiThread(new ShowSnackbarTask(this, text));
    }

    /**
     * Saves the screen's long side over the chosen long side as "videoScale", and that ratio as
     * "a:b" as "videoScaleTxt": 1920 over 1280 gives 1.5 and "3:2".
     */
    void calculateVideoSize(int width, int height) {
        final int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
        final int chosen = Math.max(width, height);
        // Both values are divided by their greatest common divisor to give the smallest ratio:
        // 1920 and 1920 give 1920, so "1:1" with scale 1.0. A 0 by 0 choice makes chosen 0, so the
        // gcd is the screen side, the text becomes "1:0" and the float division gives Infinity.
        final int gcd = BigInteger.valueOf(screen).gcd(BigInteger.valueOf(chosen)).intValue();
        QualityPopup.savePref(this, "videoScale", (float) screen / chosen);
        QualityPopup.savePref(this, "videoScaleTxt", screen / gcd + ":" + chosen / gcd);
    }

    /** Shows the list of resolutions below anchor; the main and settings screens differ only in listeners. */
    static PopupWindow showResolutionPopup(View anchor, ResolutionAdapter adapter,
                                           AdapterView.OnItemClickListener onItemClick, View.OnTouchListener onTouch) {
        // Inflated with no parent because the popup window, not a view tree, will hold the list.
        final ListView list = (ListView) View.inflate(anchor.getContext(), R.layout.resolution_list, null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(onItemClick);
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        // Touches on the popup, including outside ones since it is outside-touchable, reach
        // onTouch first.
        popup.setTouchInterceptor(onTouch);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
