/*
 * Declares index-driven operations. They look up j0_2, I2_2, oX or int results from one or two int
 * indices, write into a Kt target (some with a wide flag), answer boolean state queries, and offer
 * clear() and b() with no arguments.
 */
package com.android.tools.r8.internal;

public interface ad0 {

  int a(int index, Kt target);

  com.android.tools.r8.graph.I2_2 a(int first, int second, SW.a_2 kind);

  com.android.tools.r8.graph.j0_2 a(int index);

  com.android.tools.r8.graph.j0_2 a(int first, int second);

  void a(int first, int second, int third, Kt target);

  void a(int first, int second, Kt target);

  void a(Kt target);

  void a(Kt target, int first, int second, boolean wide);

  void a(Kt target, int index, boolean wide);

  boolean a();

  oX b(int index);

  void b();

  void b(Kt target);

  com.android.tools.r8.graph.j0_2 c(int index);

  boolean c();

  void clear();

  int d(int index);

  boolean d();

  int e(int index);

  r8_2 e();

  int f();

  boolean f(int index);

  int g(int index);

  oX g();
}
