/*
 * Base theme getter: it returns the theme's generic sprite and reports the default name, and
 * subclasses override both methods to pick another texture.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Theme;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Native.OHString.OHString;

public class SUIImageThemeGetter {

  public FileTexture get(SUITheme suiTheme) {

    return suiTheme.getSprite();

  }

  public OHString getName() {

    return ThemeGetterController.DEFAULT_NAME;

  }

}
