/*
 * Runs the AirPlay receiver under Robolectric over real loopback sockets. It checks the NSD
 * announcement, that a mirror connection opens SDLActivity and feeds its decoder until the socket
 * closes, and how MainActivity handles a lost native service. The server works on its own threads,
 * so every step polls instead of expecting results at once.
 */
package com.zenletec.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.zenletec.airplay.rtsp.AirPlayServer;
import com.zenletec.airplay.util.DeviceInfo;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import org.junit.Test;

public class AirPlayServerTest extends AppTest {

    /**
     * Tries up to 101 times, 50 ms apart (about 5 s), because the port is bound only some time
     * after the main screen starts. The last IOException fails the test.
     */
    static Socket connect() throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", AirPlayServer.MIRROR_PORT);
            } catch (IOException e) {
                if (i == 100) {
                    throw new AssertionError(e);
                }
                Thread.sleep(50);
            }
        }
    }

    NsdServiceInfo registered() {
        return shadowOf(app.getSystemService(NsdManager.class)).getRegisteredServiceInfo(AirPlayServer.getInstance());
    }

    @Test
    public void announcesTheReceiverWithNsd() throws Exception {
        startMain();
        await(() -> registered() != null);
        assertEquals(DeviceInfo.deviceName, registered().getServiceName());
        assertEquals("_airplay._tcp", registered().getServiceType());
        assertEquals(AirPlayServer.MIRROR_PORT, registered().getPort());
    }

    @Test
    public void mirrorStreamOpensTheScreenReachesTheDecoderAndItsEndClosesIt() throws Exception {
        final MainActivity main = startMain();
        final Socket socket = connect();
        final Intent[] opened = new Intent[1];
        // The server starts the mirror screen itself. Its intent is caught here and built with
        // start so that the screen actually runs.
        await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        final SDLActivity mirror = start(SDLActivity.class, opened[0]);
        // Robolectric never creates the surface, so the test calls surfaceCreated by hand.
        SDLActivity.mSurface.surfaceCreated(SDLActivity.mSurface.getHolder());
        socket.getOutputStream().write(new byte[7]);
        await(() -> mirror.log.getText().toString().equals("received 7 bytes"));
        socket.close();
        await(mirror::isFinishing);
        assertFalse(main.isFinishing());
    }

    @Test
    public void unaskedDisconnectRestartsTheServerAndBindsAgainUnlessStopWasAsked() throws Exception {
        final MainActivity activity = startMain();
        final Socket held = connect();
        // Bounds the read below, so a connection the server keeps open fails the test instead of
        // hanging it.
        held.setSoTimeout(5000);
        final Thread first = activity.mdnsThread;
        activity.serviceConnection.onServiceDisconnected(new ComponentName(app, "x"));
        assertNull(activity.nativeService);
        assertNotSame(first, activity.mdnsThread);
        assertEquals("mDNS", activity.mdnsThread.getName());
        // The restart must drop the held connection; end of stream and a reset both count.
        try {
            assertEquals(-1, held.getInputStream().read());
        } catch (SocketException reset) {
            // Closed all the same.
        }
        connect().close();
        idle();
        // Idling delivers the rebind's connection, which must carry the same binder.
        assertSame(binder, activity.nativeService.asBinder());

        // With a stop asked for, a disconnect must neither restart the server nor leave the flag
        // set.
        AirPlayServer.getInstance().stopRequested = true;
        final Thread second = activity.mdnsThread;
        activity.serviceConnection.onServiceDisconnected(new ComponentName(app, "x"));
        assertSame(second, activity.mdnsThread);
        assertFalse(AirPlayServer.getInstance().stopRequested);
    }
}
