/*
 * A predicate bound to one l1_2 reference: apply casts its argument to D2_2 and matches it against
 * that reference through Bc.a, while test routes through Gw0.a.
 */
package com.android.tools.r8.internal;

public final class Xp0 implements HX {
  public final com.android.tools.r8.graph.l1_2 b;

  public Xp0(com.android.tools.r8.graph.l1_2 reference) {
    this.b = reference;
  }

  @Override
  public final boolean apply(Object o) {
    return Bc.a(b, (com.android.tools.r8.graph.D2_2) o);
  }

  @Override
  public boolean test(Object o) {
    return Gw0.a(this, o);
  }
}
