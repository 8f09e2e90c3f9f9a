/*
 * Checks NetworkClient against a loopback RelayServer: one frame per send, with the answer
 * reaching the callback. It also checks quiet sends before setup, Base64Util's padding and
 * FileAppender's truncate-then-append. Expected lengths come from the proto message the client
 * should send, its serialized size plus 8 for the length and type ints.
 */
package com.zenletec.airplay.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.google.protobuf.ByteString;
import com.zenletec.airplay.http.ApiMessageHandler;
import com.zenletec.airplay.proto.Messages;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import relay.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    /**
     * Holds the three answers of the framing test; add throws on a fourth.
     */
    final BlockingQueue<String> answers = new ArrayBlockingQueue<>(3);

    String answer() throws InterruptedException {
        return answers.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void eachSendIsOneFrameOfItsTypeAndTheAnswerReachesItsCallback() throws Exception {
        // A busy relay port throws here. Closing the socket at the end stops the relay's accept
        // loop.
        try (ServerSocket relay = new ServerSocket(RelayServer.PORT, 50, InetAddress.getLoopbackAddress())) {
            new Thread(new RelayServer(relay)).start();
            final String id = NetworkUtils.getClientId();
            final ApiMessageHandler.ResponseCallback callback =
                    response -> answers.add(response.toString(StandardCharsets.UTF_8));

            NetworkClient.sendBytes("b", new byte[] {1, 2}, callback);
            int length = Messages.DataRequest.newBuilder().setId(id + "[b]")
                    .setData(ByteString.copyFrom(new byte[] {1, 2})).build().getSerializedSize() + 8;
            assertEquals(length + " 3 id: \"" + id + "[b]\" data: \"\\001\\002\"", answer());

            // Of {2, 3}, only the 1-byte slice at index 1 is sent, while the separate length 9
            // goes out as given.
            NetworkClient.sendBuffer("s", 9, ChannelBuffers.wrappedBuffer(new byte[] {2, 3}).slice(1, 1), callback);
            length = Messages.StreamRequest.newBuilder().setId(id + "[s]").setLength(9)
                    .setData(ByteString.copyFrom(new byte[] {3})).build().getSerializedSize() + 8;
            assertEquals(length + " 2 id: \"" + id + "[s]\" length: 9 data: \"\\003\"", answer());

            // No callback is given, yet the answer must still reach the queue through the earlier
            // one.
            NetworkClient.sendCommand("play");
            length = Messages.RequestMessage.newBuilder().setCommand(id + "[play]").build().getSerializedSize() + 8;
            assertEquals(length + " 1 command: \"" + id + "[play]\"", answer());
        }
    }

    @Test
    public void sendsBeforeInitReturnQuietly() throws Exception {
        // With no handler, sends must neither throw nor call back; 200 ms with nothing queued
        // counts as no call.
        NetworkClient.handler = null;
        NetworkClient.sendBytes("b", new byte[1], response -> answers.add("called"));
        NetworkClient.sendBuffer("s", 1, ChannelBuffers.wrappedBuffer(new byte[1]), response -> answers.add("called"));
        assertNull(answers.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void base64PadsToAMultipleOfFour() throws Exception {
        // Six characters without padding; the decoder must pad to eight before decoding to the
        // four expected bytes.
        assertArrayEquals("abcd".getBytes(StandardCharsets.US_ASCII), Base64Util.decodeBase64("YWJjZA"));
    }

    @Test
    public void fileAppenderTruncatesFirstThenAppends() throws Exception {
        final File file = File.createTempFile("appender", null);
        Files.write(file.toPath(), "old".getBytes(StandardCharsets.US_ASCII));
        // Only the bytes from offset 1 with length 2 are written. The first call replaces the old
        // content and the second appends.
        FileAppender.appendBytes("xab".getBytes(StandardCharsets.US_ASCII), 1, 2, file.getPath());
        FileAppender.appendBytes("cd".getBytes(StandardCharsets.US_ASCII), 0, 2, file.getPath());
        assertEquals("abcd", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }
}
