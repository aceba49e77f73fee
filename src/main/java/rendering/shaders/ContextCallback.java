/*
 * Single-method callback that is handed an Android Context; RenderOptions stores one in its
 * callback field.
 */
package rendering.shaders;

import android.content.Context;

public interface ContextCallback {
    void onContextCreated(Context context);
}
