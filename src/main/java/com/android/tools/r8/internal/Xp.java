/*
 * A Gd subclass reporting the name "FilledNewArrayRemover": a(Ot, JO) enables it only when
 * opts.i.b(36) holds, and b(Ot) builds a fresh Wp over this instance and returns that Wp's result.
 */
package com.android.tools.r8.internal;

public class Xp extends Gd<com.android.tools.r8.graph.h> {

  public static final Z40 f;

  static {
    int ignored = sv.c;
    f = Z40.j;
  }

  public Xp(com.android.tools.r8.graph.y_2<?> appView) {
    super(appView);
  }

  @Override
  public final boolean a(Ot opts, JO context) {
    return opts.i.b(36);
  }

  @Override
  public final String b() {
    return "FilledNewArrayRemover";
  }

  public final vB.p_2 e = c.n0();

  @Override
  public final Jd b(Ot options) {
    return new Wp(this).a(options);
  }
}
