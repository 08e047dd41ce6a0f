/*
 * The start command's host (Android is not rebuilt; Robolectric is the host). It starts the Wayi server
 * stand-in on 127.0.0.1, points the SDK at it, runs MainActivity as Android would and prints what the
 * engine received. Then, doing the engine's part, it hands each line of the file named by -Dcommands to
 * jniHelperCall on an engine thread and prints the answer, the engine's new events and the activity on top.
 */
package com.velnotro.stubs;

import android.app.Activity;

import com.velnotro.taptap.MainActivity;
import com.velnotro.wayilib.WayiLibManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static void printCalls(String heading) {
        List<String> calls;
        synchronized (ShadowDirectorJNI.calls) {
            calls = new ArrayList<String>(ShadowDirectorJNI.calls);
            ShadowDirectorJNI.calls.clear();
        }
        System.out.println(heading);
        for (String call : calls) {
            System.out.println("  " + call);
        }
    }

    @Test
    public void run() throws Exception {
        WayiServer server = WayiServer.start(0);
        WayiLibManager.basePath = server.url();
        AndroidHost host = new AndroidHost();
        final MainActivity main = host.launch(MainActivity.class);
        host.settle();
        printCalls("engine received:");

        String commands = System.getProperty("commands");
        for (final String line : commands == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(commands))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            final String[] answer = new String[1];
            Thread engine = new Thread(() -> answer[0] = main.platformContext.jniHelperCall(main, line), "engine");
            engine.start();
            engine.join();
            Activity top = host.settle();
            System.out.println("> " + line);
            System.out.println("answer: " + answer[0]);
            printCalls("engine received:");
            System.out.println("on top: " + (top == null ? "nothing (the app has quit)" : top.getClass().getName()));
            for (int i = 0; i < host.outside.size(); i++) {
                System.out.println("handed to another app: " + host.outside.get(i));
            }
            host.outside.clear();
        }
        server.stop();
    }
}
