/*
 * Holds a static entry point taking a DN, an app view and a KN that does nothing when called.
 */
package com.android.tools.r8.internal;

public final class Xr0 {

  public static void a(DN compatibility, com.android.tools.r8.graph.y_2 appView,
      KN executorService) {
  }
}
