/*
 * Registry that turns a stored getter name into one of a fixed set of shared theme getter
 * instances.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Theme;

import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters.SUICircularProgressBarHandleGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters.SUIDrivingWheelGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters.SUIJoystickBackgroundGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.Getters.SUIJoystickHandleGetter;
import com.valrerix.engine.Engines.Native.OHString.OHString;

public class ThemeGetterController {

  public static final OHString DEFAULT_NAME = new OHString("Default");

  /**
   * These instances are shared; inflate returns the same objects rather than copies. The base
   * getter answers to DEFAULT_NAME.
   */
  public static final SUIImageThemeGetter[] getters = new SUIImageThemeGetter[]{

          new SUIImageThemeGetter(),
          new SUIJoystickBackgroundGetter(),
          new SUIJoystickHandleGetter(),
          new SUIDrivingWheelGetter(),
          new SUICircularProgressBarHandleGetter()
  };

  /**
   * Linear search in array order that compares each getName() with the requested name using equals
   * and returns the first match.
   */
  public static SUIImageThemeGetter inflate(OHString getterName) {

    int i = 0;

    while (i < getters.length) {

      SUIImageThemeGetter getter = getters[i];

      if (getter.getName().equals(getterName)) {

        return getter;

      } else {

          i++;

      }

    }

    // When nothing matches, a new base getter is returned, so the caller falls back to the theme
    // sprite instead of getting null.
    return new SUIImageThemeGetter();

  }

}
