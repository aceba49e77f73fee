/*
 * Unit kinds for UI sizes. getPixels turns a Pixel or DIP value into pixels, and two converters
 * map to and from the runtime's SUnitType by constant name.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

import JAVARuntime.SUnitType;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class SUIUnit {

  public static enum UnitType {

    Pixel,
    DIP,
    MatchParent,
    WrapContent,
    MatchConstraint

  }

  /*

    Converte o valor (em Pixel ou DIP) para pixels
   */
  public static int getPixels(int value, UnitType as) {

    // For example, getPixels(12, Pixel) returns 12, and getPixels(12, DIP) returns whatever
    // Mathf.dpToPx gives for 12.
    switch (as) {

      case Pixel:
        return value;

      case DIP:
        return Mathf.dpToPx(value);


      // MatchParent, WrapContent and MatchConstraint have no fixed pixel value and land here.
      default:
        throw new IllegalArgumentException("The unit type " + as + " is not registered here!");
    }
  }

  /**
   * Both directions use valueOf on the constant name, so the two enums must share names or an
   * IllegalArgumentException is thrown.
   */
  public static UnitType convertFromJavaRuntime(SUnitType p_unitType) {
    return UnitType.valueOf(p_unitType.toString());
  }

  public static SUnitType convertToJavaRuntime(UnitType p_unitType) {
    return SUnitType.valueOf(p_unitType.toString());
  }

}
