/*
 * Gathers per-type results in two maps and converts them into a bc0 result. The map b keys
 * Optional values by A5_2 type, and the concurrent map c keys Optional values by D2_2 type.
 * a(ExecutorService) passes dh0.a two callbacks built on this instance, the value of a.M().N(),
 * and the executor, then returns this so that a() can be chained after it. a() reads both maps and
 * drops every empty Optional. a(Consumer) visits the program classes whose e().j1() check passes.
 */
package com.android.tools.r8.internal;

import java.util.IdentityHashMap;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class ac0 {

  public final SY b = SY.l();
  /**
   * Concurrent map, so it can be written from the executor's threads while a(ExecutorService)
   * runs.
   */
  public final ConcurrentHashMap c = new ConcurrentHashMap<>();

  public final com.android.tools.r8.graph.y_2 a;

  public ac0(com.android.tools.r8.graph.y_2 app) {
    this.a = app;
  }

  public final ac0 a(ExecutorService executor) {
    dh0.a(new QU0(this), new RU0(this), a.M().N(), executor);
    return this;
  }

  /**
   * Makes fresh copies, so the maps in this instance are left as they are. Entries of b are
   * rekeyed through sharedState.b(type). Entries of c are copied into an IdentityHashMap, which
   * compares keys by reference and not by equals().
   */
  public final bc0 a() {
    SY sharedState = SY.k();

    b.forEach(
        (BiConsumer<com.android.tools.r8.graph.A5_2, Optional>)
            (type, node) ->
                node.ifPresent(
                    (Consumer<com.android.tools.r8.graph.A5_2>)
                        clazz -> a(sharedState, type, clazz)));

    IdentityHashMap map = new IdentityHashMap();
    c.forEach(
        (BiConsumer<com.android.tools.r8.graph.D2_2, Optional>)
            (type, node) ->
                node.ifPresent(
                    (Consumer<com.android.tools.r8.graph.A5_2>) clazz -> map.put(type, clazz)));

    return new bc0(sharedState, map);
  }

  public final void a(com.android.tools.r8.graph.A5_2 clazz) {
    clazz.a(new Zb0(this, a, clazz));
  }

  public static void a(
      SY sharedState, com.android.tools.r8.graph.A5_2 given, com.android.tools.r8.graph.A5_2 source) {
    // The stored key is the value sharedState.b derives from the given type, not the given type
    // itself.
    no type = sharedState.b(given);
    sharedState.b.put(type, source);
  }

  public final void a(Consumer action) {
    // Walks every type that program.d() yields and hands each one the filtering visitor; action
    // only sees classes that pass the check below.
    com.android.tools.r8.graph.h program = (com.android.tools.r8.graph.j_2) a.g();
    Consumer visitor =
        (Consumer<com.android.tools.r8.graph.A5_2>)
            clazz -> {
              if (clazz.e().j1()) {
                action.accept(clazz);
              }
            };
    for (com.android.tools.r8.graph.D2_2 type : program.d()) {
      type.n(visitor);
    }
  }
}
