/*
 * Builds an em0 from a set of members. The members are sorted by type, and each is wrapped in a Cc
 * that shares the app, the Xl0 c, the splitter, the list d and the im0 e. Every Cc's b() runs
 * before any Cc's a(), so results from the first pass are complete before the second pass. The em0
 * is built from the three shared objects.
 */
package com.android.tools.r8.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public final class ag {

  public final Collection b;
  public final Xl0 c;
  public final ArrayList d = new ArrayList();
  public final im0 e;
  public final com.android.tools.r8.graph.y_2 a;

  public ag(com.android.tools.r8.graph.y_2 app, LinkedList members) {
    e = new im0();
    this.a = app;
    this.b = members;
    c = new Xl0();
  }

  public final em0 a(Gc splitter) {
    Comparator comparator =
        Comparator.comparing((Function<hm0, com.android.tools.r8.graph.I2_2>) ag::a);
    // Sorts a copy, so the caller's collection keeps its order.
    List entries = new ArrayList(b);
    entries.sort(comparator);
    Iterable iterable = wL.a((Collection) entries, (Function<hm0, Cc>) member ->
        new Cc(a, c, splitter, d, e, member));
    // Two separate passes are required; running b() and a() in one loop would let a() see work
    // that other members have not finished.
    iterable.forEach((Consumer<Cc>) Cc::b);
    iterable.forEach((Consumer<Cc>) Cc::a);
    return new em0(c, d, e);
  }

  public static com.android.tools.r8.graph.I2_2 a(hm0 member) {
    return member.b.getType();
  }
}
