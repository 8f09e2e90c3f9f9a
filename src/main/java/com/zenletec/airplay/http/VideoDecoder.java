/*
 * Netty decoder that copies the readable bytes of each ChannelBuffer into a new array and passes
 * them to the native service's pushStream. It then returns the same message, so later handlers
 * still receive it. shutdown sets the stopped flag and resets the frame queue.
 */
package com.zenletec.airplay.http;

import com.zenletec.airplay.MainActivity;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Logger;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

/**
 * Hands each incoming ChannelBuffer's readable bytes to the native service, then passes the
 * message on unchanged.
 */
public class VideoDecoder extends OneToOneDecoder {
  private static Logger logger = Logger.getLogger(VideoDecoder.class.getName());
  private int frameCount = 0;
  private boolean stopped;
  /**
   * The capacity counts buffers, not bytes: up to 10,485,760 entries.
   */
  private LinkedBlockingDeque<ChannelBuffer> frameQueue = new LinkedBlockingDeque<>(10*1024*1024);

  public void shutdown() {
    logger.fine("video decoder shutdown now...");
    this.stopped = true;
    if (frameQueue != null) {
      frameQueue.clear();
      // push inserts at the head; the queue was just cleared, so it ends up holding one
      // zero-length buffer.
      frameQueue.push(ChannelBuffers.buffer(0));
    }
  }
  @Override
  protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception 
  {
    // Messages of any other type pass through unchanged.
    if ( msg instanceof ChannelBuffer )
    {
      ChannelBuffer buffer = (ChannelBuffer)msg;
      byte[] bytes = new byte[buffer.readableBytes()];
      // The absolute getBytes leaves readerIndex where it was, so the buffer returned below is
      // still fully readable downstream.
      buffer.getBytes(buffer.readerIndex(), bytes);
      MainActivity.getNativeService().pushStream(bytes, bytes.length);
    }
    return msg;
  }
}
