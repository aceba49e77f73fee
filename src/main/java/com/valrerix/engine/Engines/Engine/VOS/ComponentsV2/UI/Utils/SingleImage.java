/*
 * Serializable pairing of a UI image with its tint; Update pushes the color and rectangle onto the
 * image.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;

import java.io.Serializable;

public class SingleImage implements Serializable {

    @Expose
    public UIImage uiImage = new UIImage();
    /**
     * Transient, so the rect and transform are left out of Java serialization.
     */
    public transient UIRect uiRect;
    public transient Transform transform = new Transform();

    @Expose
    public ColorINT color = new ColorINT();

    public void Update(Engine engine) {
        // The image gets this same color object, and a null uiRect leaves the image's previous
        // rect in place.
        if (uiImage != null) {
            uiImage.color = color;

            if (uiRect != null)
                uiImage.uiRect = uiRect;

        }
    }
}
