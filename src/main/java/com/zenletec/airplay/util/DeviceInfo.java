/*
 * Process-wide mutable device name and id, both empty strings until assigned.
 */
package com.zenletec.airplay.util;

public class DeviceInfo {

	public static String deviceName = "";
	public static String deviceId = "";
}
