/*
 * Writes byte ranges to files and keeps one open output stream per file name in a static map, so
 * repeated calls for a name keep adding to the same file.
 */
package com.zenletec.airplay.util;

import java.io.FileOutputStream;
import java.util.HashMap;

public class FileAppender
{
    static HashMap<String, FileOutputStream> openStreams = new HashMap<String, FileOutputStream>();
    
    public static void appendBytes(byte[] rawData, int offset, int dataLength, String fileName) throws Exception
    {
    	FileOutputStream outStream = openStreams.get(fileName);
    	if (outStream == null)
    	{
    		// The plain constructor truncates an existing file, so only the first write for a name
    		// in this process starts the file afresh.
    		outStream = new FileOutputStream(fileName);
    	    openStreams.put(fileName, outStream);
    	}
    	outStream.write(rawData, offset, dataLength);
        // Flushing after each write keeps the file current even though the stream stays open.
        outStream.flush();
    }
}
