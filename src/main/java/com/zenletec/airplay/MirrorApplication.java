/*
 * Fills the shared DeviceInfo fields and starts NetworkClient once per process, before any
 * activity or service of the app is created.
 */
package com.zenletec.airplay;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.zenletec.airplay.util.DeviceInfo;
import com.zenletec.airplay.util.NetworkClient;

import java.util.concurrent.Executors;

public class MirrorApplication extends Application {
    /** Entry 0 stands for the screen's own size; the rest are "WIDTHxHEIGHT". */
    public static String[] resolutions = {"Screen size", "1920x1080", "1280x720", "960x540"};

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceInfo.deviceName = Build.MODEL;
        // The ANDROID_ID becomes the client id that NetworkUtils.getClientId returns.
        DeviceInfo.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // One cached pool, growing as needed, serves every NetworkClient task of the process.
        NetworkClient.init(Executors.newCachedThreadPool());
    }
}
