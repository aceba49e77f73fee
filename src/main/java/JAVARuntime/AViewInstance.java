/*
 * Declares id support for script-created views: finding a descendant by string id and reporting
 * the view's own id.
 */
package JAVARuntime;

import android.view.View;

public interface AViewInstance {
    <T extends View> T findByID(String id);
    String getViewID();
}
