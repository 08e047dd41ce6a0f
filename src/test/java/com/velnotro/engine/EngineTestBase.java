package com.velnotro.engine;

import android.app.Activity;
import android.view.View;

import com.velnotro.AppTestBase;
import com.velnotro.taptap.MainActivity;

import org.json.JSONObject;
import org.junit.Before;

/** Starts the game; call() hands the engine's commands to jniHelperCall from an engine thread, as the engine does. */
public abstract class EngineTestBase extends AppTestBase {
    protected MainActivity main;

    @Before
    public void startGame() {
        main = host.launch(MainActivity.class);
        host.settle();
    }

    protected String jni(String json) throws Exception {
        String[] answer = new String[1];
        Thread engine = new Thread(() -> answer[0] = main.platformContext.jniHelperCall(main, json));
        engine.start();
        engine.join();
        host.settle();
        return answer[0];
    }

    /** call("cmd", name1, value1, ...): the answer as JSON. */
    protected JSONObject call(String cmd, Object... params) throws Exception {
        JSONObject p = new JSONObject();
        for (int i = 0; i < params.length; i += 2) {
            p.put((String) params[i], params[i + 1]);
        }
        return new JSONObject(jni(new JSONObject().put("cmd", cmd).put("params", p).toString()));
    }

    protected View view(String id) {
        Activity top = host.top();
        return top.findViewById(top.getResources().getIdentifier(id, "id", top.getPackageName()));
    }
}
