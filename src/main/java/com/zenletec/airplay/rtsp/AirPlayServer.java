/*
 * Runs as the body of MainActivity's mDNS thread: it registers the receiver with NsdManager, binds
 * a Netty server whose pipeline holds this handler and a VideoDecoder, and then sleeps until
 * interrupted. run and reset lock the same instance, so teardown never overlaps setup. As the
 * first handler in each pipeline it sees every mirror connection, opening the mirror screen when
 * one connects and stopping the decoders when it closes. The single static instance is shared by
 * all main screens, and reset lets a later run bind again.
 */
package com.zenletec.airplay.rtsp;

import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.zenletec.airplay.MainActivity;
import com.zenletec.airplay.SDLActivity;
import com.zenletec.airplay.http.VideoDecoder;
import com.zenletec.airplay.util.DeviceInfo;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

/**
 * Announces the receiver through NsdManager and serves the mirror stream on MIRROR_PORT, through
 * a pipeline ending in VideoDecoder, until its thread is interrupted. A mirror connection opens
 * the mirror screen; its end shuts the decoders down.
 */
public class AirPlayServer extends SimpleChannelUpstreamHandler implements Runnable, NsdManager.RegistrationListener {
    /**
     * Used both as the advertised port and as the bound port, so they always agree.
     */
    public static final int MIRROR_PORT = 7100;
    private static final AirPlayServer instance = new AirPlayServer();
    public boolean stopRequested;
    private NsdManager nsdManager;
    private ServerBootstrap bootstrap;
    private Channel serverChannel;
    private VideoDecoder videoDecoder;

    public static AirPlayServer getInstance() {
        return instance;
    }

    @Override
    public void run() {
        synchronized (this) {
            // Interrupted before it started: reset() has already run.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            final Context context = MainActivity.getInstance().getApplicationContext();
            final NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setServiceName(DeviceInfo.deviceName);
            serviceInfo.setServiceType("_airplay._tcp");
            serviceInfo.setPort(MIRROR_PORT);
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
            // This object is the registration listener, which reset later passes to
            // unregisterService.
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, this);

            videoDecoder = new VideoDecoder();
            bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                    Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
            // Every connection's pipeline holds this same handler and the same VideoDecoder.
            bootstrap.setPipelineFactory(() -> Channels.pipeline(this, videoDecoder));
            serverChannel = bootstrap.bind(new InetSocketAddress(MIRROR_PORT));
        }
        try {
            // Keeps the thread alive with nothing to do; Netty's own threads serve connections,
            // and the interrupt from onDestroy ends the sleep.
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException e) {
            // The thread's end is all that was asked.
        }
    }

    /** Undoes what run() set up, so that the next run() binds again. */
    public synchronized void reset() {
        // Nulled so a second reset, or one before any run, does nothing here.
        if (nsdManager != null) {
            nsdManager.unregisterService(this);
            nsdManager = null;
        }
        if (bootstrap != null) {
            // The server channel is closed and awaited before the executors are released;
            // bootstrap alone marks a bound server, since serverChannel is not cleared.
            serverChannel.close().awaitUninterruptibly();
            bootstrap.releaseExternalResources();
            videoDecoder.shutdown();
            bootstrap = null;
        }
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Called on a Netty I/O thread for each new mirror connection, using the main screen as
        // the Context.
        final Context context = MainActivity.getInstance();
        context.startActivity(new Intent(context, SDLActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        super.channelConnected(ctx, e);
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        videoDecoder.shutdown();
        // quitDecoder only while a decoder thread is set, that is, between surfaceCreated starting
        // it and onDestroy or handleNativeExit clearing it.
        if (SDLActivity.mSDLThread != null) {
            SDLActivity.quitDecoder();
        }
        super.channelClosed(ctx, e);
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo serviceInfo) {
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
    }
}
