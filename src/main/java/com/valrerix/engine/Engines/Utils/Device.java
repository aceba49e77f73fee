package com.valrerix.engine.Engines.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Facts about the device and actions on it.
 */
public class Device {

    public static int availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Opens the address in the device's browser.
     */
    public static void openURL(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
