/*
 * Calls loadFileFromURL directly and lets host.settle finish the download, then checks the app's
 * private files and the engine events. A served file is saved under the given name and reported
 * with FILE_URL_SAVED. A path with nothing to fetch, or a string that is not a URL, each gives
 * FILE_URL_SAVE_FAILED.
 */
package com.velnotro.game;

import static org.junit.Assert.*;

import com.velnotro.AppTestBase;
import com.velnotro.stubs.WayiServer;

import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Test;

public class LoadFileFromURLTest extends AppTestBase {
    @Test
    public void fileIsSavedInTheUserDir() throws Exception {
        String url = server.url() + "/download/x.apk";
        main.platformContext.loadFileFromURL(main, url, "x.apk");
        host.settle();
        try (InputStream in = main.openFileInput("x.apk")) {
            assertArrayEquals(WayiServer.apkBytes("x.apk"), in.readAllBytes());
        }
        JSONObject saved = events("FILE_URL_SAVED").get(0);
        assertEquals(url, saved.getString("url"));
        assertEquals("x.apk", saved.getString("filePath"));
        assertTrue(events("FILE_URL_SAVE_FAILED").isEmpty());
    }

    @Test
    public void missingOrBadUrlFails() throws Exception {
        main.platformContext.loadFileFromURL(main, server.url() + "/nothing", "a.bin");
        main.platformContext.loadFileFromURL(main, "no url", "b.bin");
        host.settle();
        assertEquals(2, events("FILE_URL_SAVE_FAILED").size());
        assertTrue(events("FILE_URL_SAVED").isEmpty());
        // The empty fileList shows that neither failure leaves a partial file behind.
        assertEquals(0, main.fileList().length);
    }
}
