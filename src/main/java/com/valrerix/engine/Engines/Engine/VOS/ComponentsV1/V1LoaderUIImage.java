/*
 * Holds a version-one UI image's file name and ColorINT color from saved data; upgrade hands both,
 * null if unset, to a new UIImage.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;

import java.io.Serializable;

@Deprecated
public class V1LoaderUIImage implements Serializable {
    @Expose
    public String imageFile;
    @Expose
    public ColorINT color;

    public UIImage upgrade() {

        return new UIImage(imageFile, color);
    }
}
