/*
 * Checks the engine's file and data helpers inside a started game. FileUtil must read a bundled
 * asset and write, read, measure and delete user files without leaking file descriptors.
 * SDCardManager must keep one account string that a later write replaces. JSONUtil must turn
 * nested JSON into maps and lists. DirectorJNI must deliver event maps as the JSON strings that
 * ShadowDirectorJNI records in order.
 */
package com.velnotro.engine;

import static com.velnotro.engine.FileUtil.*;
import static org.junit.Assert.*;

import com.velnotro.AppTestBase;
import com.velnotro.stubs.ShadowDirectorJNI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class EngineFilesTest extends AppTestBase {
    @Test
    public void fileUtilReadsAnAsset() {
        // Both the length and the content are compared, so the expected bytes must equal the asset
        // exactly, including the trailing newline.
        byte[] asset = "engine asset\n".getBytes(StandardCharsets.UTF_8);
        assertTrue(fileExists(main, TFLT_Asset, "hello.txt"));
        assertFalse(fileExists(main, TFLT_Asset, "none.txt"));
        assertEquals(asset.length, getFileLength(main, TFLT_Asset, "hello.txt"));
        byte[] buffer = new byte[asset.length];
        readBytes(main, TFLT_Asset, "hello.txt", buffer);
        assertArrayEquals(asset, buffer);
    }

    @Test
    public void fileUtilKeepsUserFiles() throws Exception {
        byte[] save = {1, 2, 3, 4, 5};
        assertFalse(fileExists(main, TFLT_User, "save.dat"));
        writeBytes(main, TFLT_User, "save.dat", save, true);
        assertTrue(fileExists(main, TFLT_User, "save.dat"));
        // Counts this process's open descriptors through /proc/self/fd, which works only on Linux
        // hosts. If every check leaked one descriptor, 200 checks would go far past the margin of
        // 20.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 200; i++) {
            fileExists(main, TFLT_User, "save.dat");
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 20); // each check closes the file it opens
        assertEquals(5, getFileLength(main, TFLT_User, "save.dat"));
        byte[] buffer = new byte[5];
        readBytes(main, TFLT_User, "save.dat", buffer);
        assertArrayEquals(save, buffer);
        assertArrayEquals(save, Files.readAllBytes(new File(getFullPath(main, TFLT_User, "save.dat")).toPath()));
        assertTrue(deleteFromUserDir(main, "save.dat"));
        assertFalse(fileExists(main, TFLT_User, "save.dat"));
        // A deleted or missing user file reports a length of 0 rather than throwing.
        assertEquals(0, getFileLength(main, TFLT_User, "save.dat"));
    }

    @Test
    public void sdCardKeepsTheAccountFile() {
        SDCardManager sd = main.platformContext.sdCardMgr;
        // A missing account file reads as an empty string, and the second write replaces the first
        // instead of appending to it.
        assertEquals("", sd.readAccInfoFileFromSDCard());
        sd.writeAccInfoFileToSDCard("acc:player1");
        assertEquals("acc:player1", sd.readAccInfoFileFromSDCard());
        sd.writeAccInfoFileToSDCard("acc:player2");
        assertEquals("acc:player2", sd.readAccInfoFileFromSDCard());
        sd.deleteAccInfoFromSDCard();
        assertEquals("", sd.readAccInfoFileFromSDCard());
    }

    @Test
    public void jsonToMapConvertsNestedObjectsAndArrays() throws Exception {
        HashMap<String, Object> map = JSONUtil.jsonToMap(new JSONObject(
                "{\"n\":3,\"s\":\"x\",\"o\":{\"b\":true,\"a\":[1,{\"k\":\"v\"},[2]]}}"));
        // JSON integers come back as Integer, so comparing with the int 3 boxes to an equal
        // Integer.
        assertEquals(3, map.get("n"));
        assertEquals("x", map.get("s"));
        Map<?, ?> o = (Map<?, ?>) map.get("o");
        assertEquals(true, o.get("b"));
        List<?> a = (List<?>) o.get("a");
        assertEquals(1, a.get(0));
        assertEquals("v", ((Map<?, ?>) a.get(1)).get("k"));
        // The inner array becomes a List, which equals Arrays.asList(2) element by element.
        assertEquals(Arrays.asList(2), a.get(2));
        // A null object yields an empty map, not an exception.
        assertTrue(JSONUtil.jsonToMap(null).isEmpty());
    }

    @Test
    public void platformEventMapReachesTheEngineAsJson() throws Exception {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("tag", "name");
        data.put("code", 7);
        DirectorJNI.enqueuePlatformEventMap(main.platformContext, main, "SOME_EVENT", data);
        DirectorJNI.enqueuePlatformEvent(main.platformContext, main, "BARE_EVENT", null);
        JSONObject event = new JSONObject(ShadowDirectorJNI.events.get(0));
        assertEquals("SOME_EVENT", event.getString("event"));
        assertEquals("name", event.getJSONObject("value").getString("tag"));
        assertEquals(7, event.getJSONObject("value").getInt("code"));
        // With null data, the recorded event has no "value" key at all.
        assertEquals("{\"event\":\"BARE_EVENT\"}", ShadowDirectorJNI.events.get(1));
    }
}
