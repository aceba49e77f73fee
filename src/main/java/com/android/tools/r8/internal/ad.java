/*
 * Holds a class, which goes to Zc, plus a type b and a kind c, all set once in the constructor.
 * b() returns this instance itself.
 */
package com.android.tools.r8.internal;

public final class ad extends Zc {
  public final com.android.tools.r8.graph.I2_2 b;
  public final com.android.tools.r8.graph.S4_2.a_2 c;

  public ad(
      com.android.tools.r8.graph.A5_2 clazz,
      com.android.tools.r8.graph.I2_2 type,
      com.android.tools.r8.graph.S4_2.a_2 kind) {
    super(clazz);
    this.b = type;
    this.c = kind;
  }

  @Override
  public final ad b() { return this; }
}
