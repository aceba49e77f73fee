/*
 * Opens the gallery through GalleryOpener and passes each of its three outcomes (cancel, error, or
 * a chosen path and file) unchanged to the caller's Listener.
 */
package JAVARuntime;

import gallery.GalleryOpener;

import java.io.File;

public class GalleryPicker {
    /**
     * The class is used only through its static open method.
     */
    private GalleryPicker() {
    }

    public static void open(final Listener listener) {
        // A null listener is rejected here, before the gallery opens, instead of failing later
        // when a callback tries to use it.
        if (listener == null) throw new NullPointerException("listener can't be null");
        GalleryOpener.open(new GalleryOpener.Callback() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(String path, File file) {
                listener.onSuccess(path, file);
            }
        });
    }

    public interface Listener {
        void onCancel();

        void onError(String message);

        void onSuccess(String path, File file);
    }
}
