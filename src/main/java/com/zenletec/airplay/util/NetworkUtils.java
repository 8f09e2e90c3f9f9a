/*
 * Small helpers for messages sent to the relay.
 */
package com.zenletec.airplay.util;

import com.google.protobuf.MessageLite;

import java.nio.ByteBuffer;

public class NetworkUtils {

    public static String getClientId() {
        return DeviceInfo.deviceId;
    }

    public static byte[] toBytes(MessageLite message) {
        return message.toByteArray();
    }

    /** Big-endian, as the relay reads it. */
    public static byte[] intToBytes(int value) {
        // Four bytes, most significant first: 256 gives 0, 0, 1, 0.
        return ByteBuffer.allocate(4).putInt(value).array();
    }
}
