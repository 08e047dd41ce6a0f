/*
 * Checks, measures, reads and writes files in one of two stores, chosen by a byte type code: the
 * app's bundled assets, or its private internal files directory. Each call opens its own stream,
 * uses it once and closes it in a finally block. Failures are never thrown to the caller; they
 * show up as false or 0 return values, or as a printed stack trace. Writing and building full
 * paths apply only to the private store, since assets cannot be written.
 */
package com.velnotro.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	/**
	 * Type codes passed as the type argument: 0 selects the bundled assets and 1 selects the app's
	 * private files directory.
	 */
	public static final byte TFLT_Asset = 0;
	public static final byte TFLT_User = 1;
	
	
	/**
	 * Tests existence by opening the file and closing it at once. Any failure to open gives false,
	 * and an unknown type code also gives false through the default branch.
	 */
	public static boolean fileExists(Context actualCtx, byte type, String fileName) {
		boolean exist = true;
		
		assert(type == TFLT_Asset || type == TFLT_User);
		
		switch (type) {
		case TFLT_Asset:
		{
			try {
				actualCtx.getAssets().open(fileName, AssetManager.ACCESS_RANDOM).close();
			} catch (IOException e) {
				exist = false;
			} 
		}
			break;
		case TFLT_User:
		{
			try {
				actualCtx.openFileInput(fileName).close();
			} catch (Exception e) {
				exist = false;
			} 
		}
			break;
		default:
			exist = false;
			break;
		}
		
		return exist;
	}
	
	/**
	 * Returns the length of the specified file
	 * @param type
	 * @param fileName
	 * @return The file length
	 */
	public static int getFileLength(Context actualCtx, byte type, String fileName)
	{
		int length = 0;

		assert(type == TFLT_Asset || type == TFLT_User);
		
		switch (type) {
		case TFLT_Asset:
		{
			InputStream fInput = null;
			try {
				fInput = actualCtx.getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
				// The length is the available() count taken right after the stream opens. If
				// opening throws, length stays 0, so a 0 result cannot tell an empty file from a
				// missing one.
				length = fInput.available();
			} catch (IOException e) {
				// do nothing 
			} finally {
				if (fInput != null)
					try {
						fInput.close();
					} catch (Exception e) {
						// do nothing
					}
			}
		}
			break;
		case TFLT_User:
		{
			FileInputStream fInput = null;
			try {
				fInput = actualCtx.openFileInput(fileName);
				length = fInput.available();
			} catch (Exception e) {
				// do nothing 
			} finally {
				if (fInput !=null)
					try {
						fInput.close();
					} catch (Exception e) {
						// do nothing
					}
			}
		}
			// There is no default branch here, so any other type code returns 0.
			break;
		}
		return length;
	}
	
	public static boolean deleteFromUserDir(Context actualCtx, String fileName)
	{
		return actualCtx.deleteFile(fileName);
	}
	
    /**
     * Fills the caller's buffer from index 0 with a single read call. On a failure the error is
     * only printed, and the buffer keeps whatever it already held.
     */
    public static void readBytes(final Context actualCtx, final byte type, final String fileName, byte[] buffer)
    {
    	switch (type) {
    	case TFLT_Asset:
    	{
    		InputStream fileStream = null;
    		try {
				fileStream = actualCtx.getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
				fileStream.read(buffer);
			} catch (IOException e) { // File not found
				e.printStackTrace();
			} finally {
				if (fileStream != null)
					try {
						fileStream.close();
					} catch (Exception e) {
						// do nothing
					}
			}

    	}
    	break;
    	case TFLT_User:
    	{
        	FileInputStream fileStream = null;
        	try {
				 fileStream = actualCtx.openFileInput(fileName);
				 fileStream.read(buffer);
			} catch (Exception e) { // File not found
				e.printStackTrace();
			} finally {
				if (fileStream != null)
					try {
						fileStream.close();
					} catch (Exception e) {
						// do nothing
					}
			}
    	}
    	break;
    	default:
    		break;
    	}
	
    }
    
    /**
     * Resolves the name under getFilesDir(), which is the directory that openFileInput and
     * openFileOutput use for type 1 files. The type argument is only asserted and plays no part in
     * the path.
     */
    public static String getFullPath(final Context actualCtx, final byte type, final String fileName) {
    	assert(type == TFLT_User);
		final File appDataDir = actualCtx.getFilesDir();
		
		File saveFile = new File(appDataDir, fileName);
		
		return saveFile.getAbsolutePath();
    }

    /**
     * Replaces any existing file of that name with the whole buffer, because MODE_PRIVATE does not
     * append.
     */
    public static void writeBytes(final Context actualCtx, byte type, final String fileName,
            byte[] buffer, boolean forceSync) {

    	assert(type == TFLT_User);
    	
    	FileOutputStream fileStream = null;
        try  {
			fileStream = actualCtx.openFileOutput(fileName, Context.MODE_PRIVATE);
			fileStream.write(buffer);
        	Log.d("writeBytes", "forceSync = " + forceSync);
    		// Syncing before close makes sure the bytes have reached the device's storage by the
    		// time the method returns.
    		if (forceSync) { fileStream.getFD().sync(); }			
        } catch(IOException e) { // Failed to create the file
			e.printStackTrace();
        } finally {
			if (fileStream != null)
				try {
					fileStream.close();
				} catch (Exception e) {
					// do nothing
				}
		}
    }
}
