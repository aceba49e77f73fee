/*
 * Theme getter that picks the circular progress bar handle texture from an SUITheme and names
 * itself with NAME, which ThemeGetterController.inflate compares against a requested name.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters;

import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.SUIImageThemeGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.SUITheme;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Native.OHString.OHString;

public class SUICircularProgressBarHandleGetter extends SUIImageThemeGetter {

    /**
     * The lookup key is this string, so renaming it makes stored names stop resolving to this
     * getter.
     */
    public static final OHString NAME = new OHString("SUICircularProgressBarHandleGetter");

    @Override
    public FileTexture get(SUITheme suiTheme) {

        return suiTheme.getCircularPBHandle();
    }

    @Override
    public OHString getName() {

        return NAME;

    }
}
