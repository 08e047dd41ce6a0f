/*
 * Keeps one text file at a fixed path under the external storage root. Writing creates the
 * directory chain and replaces the file's content, reading returns only its first line, and
 * deleting removes it. Each method rebuilds the same directory and file name on its own, so any
 * change to the path must be made in all three. Errors are logged with the current external
 * storage state rather than thrown.
 */
package com.velnotro.engine;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SDCardManager {
    public String readAccInfoFileFromSDCard() {

        final String prefixFotaPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/dinocooler/fk";
        final File sdCardDir = new File(prefixFotaPath);

        final String accFileNm = "fkacc";
        File accFile = new File(sdCardDir, accFileNm);
        String line = "";
        // Only a regular file is read; otherwise "" is returned. An empty file gives null, because
        // readLine returns null at end of stream.
        if (accFile.isFile()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(accFile));
                line = br.readLine();
                br.close();
            } catch (Exception e) {
                Log.d("SDCardManager", "Failed to read from SDCard - "
                        + Environment.getExternalStorageState());
                e.printStackTrace();
            }
        }
        return line;
    }

    public void deleteAccInfoFromSDCard() {
        final String prefixFotaPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/dinocooler/fk";
        final File sdCardDir = new File(prefixFotaPath);

        final String accFileNm = "fkacc";
        File accFile = new File(sdCardDir, accFileNm);
        if (accFile.isFile()) {
            accFile.delete();
            Log.d("SDCardManager", accFileNm +" deleted");
        }

    }

    public void writeAccInfoFileToSDCard(String text) {
        final String prefixFotaPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/dinocooler/fk";
        final File sdCardDir = new File(prefixFotaPath);

        // mkdirs returns false when the directory already exists, so isDirectory covers that case
        // and allows the write to go ahead.
        if (sdCardDir.mkdirs() || sdCardDir.isDirectory()) {

            final String accFileNm = "fkacc";
            File accFile = new File(sdCardDir, accFileNm);
            // FileWriter truncates the file, so each call leaves only the given text.
            try (FileWriter fw = new FileWriter(accFile)) {
                fw.write(text);
                fw.close();
            } catch (Exception e) {
                Log.d("SDCardManager", "Failed to write SDCard - "
                        + Environment.getExternalStorageState());
                e.printStackTrace();
            }

        } else {
            Log.d("SDCardManager", "Failed to write SDCard - "
                    + Environment.getExternalStorageState());
        }

    }
}
