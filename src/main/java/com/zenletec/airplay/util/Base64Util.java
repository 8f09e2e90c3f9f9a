package com.zenletec.airplay.util;

import java.io.IOException;

import net.iharder.Base64;

public final class Base64Util {
 
	/**
	 * "abcdef" is padded to "abcdef==" before decoding. A null string throws.
	 */
	public static byte[] decodeBase64(String data) throws IOException
	{
		
			// pad the input to a multiple of 4 characters
			while (data.length() % 4 != 0)
			{
				data += "=";
			}
		
 
		return Base64.decode(data);
	}
}
