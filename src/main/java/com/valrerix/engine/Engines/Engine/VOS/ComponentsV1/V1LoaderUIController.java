/*
 * Holds the version-one UI controller's border flag from saved data; upgrade passes it to a new
 * UIController, false unless set.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIController;

import java.io.Serializable;

@Deprecated
public class V1LoaderUIController implements Serializable {
    @Expose
    public boolean showBorder;

    public UIController upgrade() {

        return new UIController(showBorder);
    }
}
