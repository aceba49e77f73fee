/*
 * Holds the content URI that Module attaches to each non-directory PFile as its extra.
 */
package com.valrerix.engine.Core.Components.ModuleControler;

import android.net.Uri;

class PFileConnection {
    private Uri uri;

    public PFileConnection() {

    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
