package com.zenletec.airplay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenletec.airplay.rtsp.AirPlayServer;
import com.zenletec.airplay.service.NativeService;

/**
 * Keeps MainActivity's nativeService in step with the binding, and on an unrequested disconnect
 * restarts the mDNS thread and binds again.
 */
class MainServiceConnection implements ServiceConnection {
    private final MainActivity activity;

    MainServiceConnection(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // This is called when the connection with the service has been
        // established, giving us the service object we can use to
        // interact with the service.    We are communicating with our
        // service through an IDL interface, so get a client-side
        // representation of that from the raw service object.
        activity.nativeService = INativeService.Stub.asInterface(service);
        try {
            // Send the checkbox state on every connect, because FullScreenCheckListener drops
            // changes made while nativeService is null.
            activity.nativeService.setFullScreen(activity.fullScreenCheckBox.isChecked());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected.
        activity.unbindService(activity.serviceConnection);
        // Cleared so that listeners, which check for null, stop calling the lost binder.
        activity.nativeService = null;

        // Restart the mDNS thread unless the stop was requested
        if (!AirPlayServer.getInstance().stopRequested) {
            AirPlayServer.getInstance().reset();
            // Interrupt the previous mDNS thread before the field is overwritten and the reference
            // to it is lost.
            if (activity.mdnsThread != null)
                activity.mdnsThread.interrupt();
            activity.mdnsThread = new Thread(AirPlayServer.getInstance());
            activity.mdnsThread.setName("mDNS");
            // A daemon thread does not keep the process's JVM from exiting.
            activity.mdnsThread.setDaemon(true);
            activity.mdnsThread.start();
        }
        // The stop request is used up here, so a later unexpected disconnect restarts mDNS again.
        AirPlayServer.getInstance().stopRequested = false;
        // Rebind to the service unless the activity is exiting
        if (!activity.exiting) {
            final Intent intent = new Intent(activity, NativeService.class);
            activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }
}
