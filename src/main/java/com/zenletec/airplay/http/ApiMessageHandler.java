/*
 * Sits in a Netty pipeline and routes each received buffer to a ResponseCallback. The callback in
 * force when a connection opens is kept in that connection's context, so later calls to
 * setCallback only affect connections opened afterwards.
 */
package com.zenletec.airplay.http;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Hands the relay's answers to the callback that was set when their connection opened, and closes
 * a connection on an error.
 */
public class ApiMessageHandler extends SimpleChannelUpstreamHandler {

    public interface ResponseCallback {
        void onResponse(ChannelBuffer response);
    }

    /**
     * Volatile, so the I/O thread that opens a connection sees the last callback set from another
     * thread.
     */
    private volatile ResponseCallback callback;

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Bound per connection here; messageReceived reads it back from the same context.
        ctx.setAttachment(callback);
        super.channelOpen(ctx, e);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        final ResponseCallback responseCallback = (ResponseCallback) ctx.getAttachment();
        // With no callback at open time, received buffers are dropped.
        if (responseCallback != null) {
            responseCallback.onResponse((ChannelBuffer) e.getMessage());
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        // Closing ends the connection; nothing is passed further up the pipeline.
        e.getChannel().close();
    }
}
