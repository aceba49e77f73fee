/*
 * Theme getter that returns the driving wheel texture of an SUITheme and answers to NAME when
 * ThemeGetterController.inflate searches its getters by name.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters;

import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.SUIImageThemeGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.SUITheme;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Native.OHString.OHString;

public class SUIDrivingWheelGetter extends SUIImageThemeGetter {

    public static final OHString NAME = new OHString("DrivingWheel");

    @Override
    public FileTexture get(SUITheme suiTheme) {

        return suiTheme.getDrivingWheel();
    }

    @Override
    public OHString getName() {

        return NAME;

    }
}
