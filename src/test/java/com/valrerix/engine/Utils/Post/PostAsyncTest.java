package com.valrerix.engine.Utils.Post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrerix.backend.BackendServer;
import com.valrerix.engine.Core.Components.Settings.Server.ServerPreferences;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * A post the backend stand-in refuses reaches processError with the server's error code, which
 * checkError leaves to the caller; a failure that never reached the server is handled by
 * checkError itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PostAsyncTest {

    @Test
    public void refusedLoginGoesToProcessError() throws Exception {
        BackendServer.start();
        String url = new ServerPreferences().getUrl(ServerPreferences.USERS, "Login.php");
        // Never the fixed address: the run must point ServerPreferences at the stand-in.
        assertTrue(url.startsWith("https://127.0.0.1:"));
        String[] got = new String[2];
        HashMap<String, String> login = new HashMap<>();
        login.put("username", "nobody");
        login.put("password", "wrong");
        new PostAsync(new PostInterface() {
            public void processFinish(String result) {
                got[0] = result;
            }

            public void processError(String error) {
                got[1] = error;
            }
        }).execute(new PostParameters(url, login, null));
        for (int i = 0; i < 200 && got[1] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(got[0]);
        assertEquals("0x0005", Json.getValueFromObject(Json.stringToObject(got[1]), "error_code"));
        assertEquals(0, PostUtils.checkError(got[1], null, null));
        assertEquals(1, PostUtils.checkError("Connection refused", null, null));
    }
}
