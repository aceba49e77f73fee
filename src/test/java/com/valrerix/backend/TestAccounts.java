package com.valrerix.backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Post.modules.PostAPI;
import com.valrerix.engine.Utils.Post.objects.Json;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the backend stand-in, registers a new account through the app's post code
 * and signs the app's user in with it.
 */
public class TestAccounts {

    /**
     * Starts the stand-in and answers the users route, refusing to go on when the app would call
     * anything else (never the fixed address).
     */
    public static String standIn() {
        BackendServer.start();
        String users = Core.settingsController.serverPreferences.getUrl("backend/view/users/", "");
        if (!users.startsWith("https://127.0.0.1:")) throw new IllegalStateException("not the stand-in: " + users);
        return users;
    }

    public static Map<String, String> signIn(String prefix) {
        String users = standIn();
        Map<String, String> account = new HashMap<>();
        account.put("username", prefix + System.nanoTime() % 1000000);
        account.put("password", "pw");
        PostAPI.makeServiceCall(users + "RegisterUser.php", account, true);
        JSONObject login = Json.stringToObject(PostAPI.makeServiceCall(users + "Login.php", account, true));
        UserController user = Core.settingsController.userController;
        user.setToken(Json.getValueFromObject(login, "token"));
        user.setUserID(Json.getValueFromObject(login, "userid"));
        user.setUsername(account.get("username"));
        user.setLogged(true, null);
        return user.getPostToken(null);
    }

    /**
     * Signs in a new account that the stand-in holds as a store seller (as the backend's staff
     * would mark it), and waits until the app knows the role.
     */
    public static Map<String, String> seller(String prefix) throws Exception {
        Map<String, String> token = signIn(prefix);
        synchronized (BackendServer.running) {
            BackendServer.running.usersByName.get(Core.settingsController.userController.getUsername().toLowerCase()).put("adm", "MPSeller");
        }
        UserController user = Core.settingsController.userController;
        user.getInfo(org.robolectric.RuntimeEnvironment.getApplication());
        await(() -> user.getAdm().contains("MPSeller"));
        return token;
    }

    /**
     * Puts the store category of that name under a new top category (as the backend's staff would
     * arrange them), so the top one opens from its row's view-more tile.
     */
    public static void moveUnder(String category, String top) throws Exception {
        synchronized (BackendServer.running) {
            String id = BackendServer.running.newId();
            BackendServer.running.categories.add(new JSONObject().put("id", id).put("en_name", top).put("pt_name", top).put("parent", "-1").put("order_index", 0));
            for (JSONObject c : BackendServer.running.categories) if (c.getString("en_name").equals(category)) c.put("parent", id);
        }
    }

    /**
     * Runs the main looper until done holds (posts answer on background threads), at most 5 s.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
