/*
 * Gives fixed answers: a always returns true, c always returns false, and b returns its argument
 * unchanged.
 */
package com.android.tools.r8.internal;

public final class ac1 {

  public static boolean a(r_2 value) {
    return true;
  }

  public static boolean c(r_2 value) {
    return false;
  }

  public static r_2 b(r_2 value) {
    return value;
  }
}
