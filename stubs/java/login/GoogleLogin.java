/* Stand-in for the Google sign-in service (not available here): only the members the app calls. No Google account can sign in on this host, so every sign-in reports failure. */
package login;

import android.app.Activity;

public class GoogleLogin {

    public interface Listener {
        void onSuccess();

        void onFailed();
    }

    public static void signIn(Activity activity, Listener listener) {
        listener.onFailed();
    }
}
