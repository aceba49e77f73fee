/* Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: only the members the app calls. Full-screen ads load at once and, when shown, report shown, one earned reward (rewarded kinds) and dismissed; native ads have no inventory. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\" }";
    }
}
