/*
 * Sends protobuf requests to a relay over TCP with Netty 3. init builds the shared bootstrap and
 * the single ApiMessageHandler and must run before any send. Each send method builds a message and
 * wraps it in an 8-byte header holding the total length and the message type. writeFrame then
 * opens a new connection for the frame, waits up to about five seconds, and either writes the
 * frame or closes the channel. sendBuffer and sendBytes first install their response callback on
 * the shared handler, so replies reach whichever callback was set most recently.
 */
package com.zenletec.airplay.util;

import com.google.protobuf.ByteString;
import com.zenletec.airplay.MainActivity;
import com.zenletec.airplay.proto.Messages.DataRequest;
import com.zenletec.airplay.proto.Messages.RequestMessage;
import com.zenletec.airplay.proto.Messages.StreamRequest;
import com.zenletec.airplay.http.ApiMessageHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class NetworkClient {
  
  static final Logger logger = Logger.getLogger(NetworkClient.class.getName());

  /**
   * The host comes from the relay.host system property, with a built-in default.
   */
  private final static String RELAY_HOST = System.getProperty("relay.host", "relay.example");
  private final static int RELAY_PORT = 20031;
  
  static ClientBootstrap bootstrap;
  
  /**
   * PipelineFactory places this one handler instance in every connection's pipeline.
   */
  static ApiMessageHandler handler;
  
  public static void sendCommand(String command)
  {
    // The command is wrapped as clientId[command], so "ping" becomes the client id followed by
    // "[ping]".
    RequestMessage request = RequestMessage.newBuilder().setCommand(NetworkUtils.getClientId() + "[" + command + "]").build();
    byte[] data = NetworkUtils.toBytes(request);
    
    // frame layout: total length, message type, payload
    ChannelBuffer bf = ChannelBuffers.buffer(data.length + 8);
    // The length field also counts the 8 header bytes, so a 20-byte message gives 28; type 1 marks
    // a command.
    bf.writeBytes(NetworkUtils.intToBytes(data.length + 8));
    bf.writeBytes(NetworkUtils.intToBytes(1));
    bf.writeBytes(data);
    writeFrame(bf);
  }
  
  public static void sendBuffer(String id, int length, ChannelBuffer buf, ApiMessageHandler.ResponseCallback responseCallback)
  {
    // Returns silently if init has not run.
    if (handler == null)
      return;
    // Copies the buffer's readable region; length is sent as given and is not taken from buf.
    ByteString bs = ByteString.copyFrom(buf.toByteBuffer());
    StreamRequest sr = StreamRequest.newBuilder().setId(NetworkUtils.getClientId() + "[" + id + "]").setLength(length).setData(bs).build();
    handler.setCallback(responseCallback);
    byte[] data = NetworkUtils.toBytes(sr);
    
    ChannelBuffer bf = ChannelBuffers.buffer(data.length + 8);
    bf.writeBytes(NetworkUtils.intToBytes(data.length + 8));
    // Type 2 marks a stream request.
    bf.writeBytes(NetworkUtils.intToBytes(2));
    bf.writeBytes(data);
    writeFrame(bf);
  }
  
  public static void sendBytes(String id, byte[] bytes, ApiMessageHandler.ResponseCallback responseCallback)
  {
    if (handler == null)
      return;
    ByteString bs = ByteString.copyFrom(bytes);
    DataRequest dr = DataRequest.newBuilder().setId(NetworkUtils.getClientId() + "[" + id + "]").setData(bs).build();
    handler.setCallback(responseCallback);
    byte[] data = NetworkUtils.toBytes(dr);
    
    ChannelBuffer bf = ChannelBuffers.buffer(data.length + 8);
    bf.writeBytes(NetworkUtils.intToBytes(data.length + 8));
    // Type 3 marks a data request.
    bf.writeBytes(NetworkUtils.intToBytes(3));
    bf.writeBytes(data);
    writeFrame(bf);
  }

  public static void init(ExecutorService executor) {
    // The same executor supplies both the boss and the worker threads.
    NioClientSocketChannelFactory factory = new NioClientSocketChannelFactory(executor, executor);
    
    bootstrap = new ClientBootstrap(factory);
    handler=new ApiMessageHandler();
    
    bootstrap.setPipelineFactory(new PipelineFactory());
    // tcpNoDelay sends small frames at once, and keepAlive turns on TCP keepalive probes for each
    // channel.
    bootstrap.setOption("tcpNoDelay", true);
    bootstrap.setOption("keepAlive", true);
  }
  
  public static void writeFrame(ChannelBuffer bf)
  {
    // Each frame uses a fresh connection; the channel is not stored for later frames.
    ChannelFuture future= bootstrap.connect(new InetSocketAddress(RELAY_HOST, RELAY_PORT)); 
    
    Channel ch=future.getChannel(); 
    long start = System.currentTimeMillis();
    
    // wait up to 5 seconds for the connection
    try
    {
      // Polls every 200 ms and stops once connected or once 5000 ms have passed, so the wait can
      // run slightly past five seconds.
      while (true) 
      {
        if (ch.isConnected())
        {
          break;
        }
        Thread.sleep(200);
        if (System.currentTimeMillis() - start >= 5000)
          break;
      }
    }
    catch (InterruptedException e)
    {
      // An interrupt ends the wait early and falls through to the connection check below.
      e.printStackTrace();
    }
    if (ch.isConnected())
    {
      ch.write(bf);
    }
    else
    {
      // On failure the user is shown the device name, the unconnected channel is closed and the
      // frame is dropped.
      MainActivity.getInstance().showMessage(DeviceInfo.deviceName);
      ch.close();
    }
  }
}
