/*
 * Mutable holder that pairs an Android View with an arbitrary tag object.
 */
package layout;

import android.view.View;

public class ViewBinding {

    public View view;

    public Object tag;

}
