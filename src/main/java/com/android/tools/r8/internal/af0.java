/*
 * Mutable record that ties a source sC to an owner cf0, a value ul0 and a name. b() and c() report
 * whether the name and the value have been set, which is true once a non-null value is stored.
 * g(), j() and l() return this same object under its different types, and a() returns the source.
 */
package com.android.tools.r8.internal;

public final class af0 extends nf0 implements ef0, lf0 {

  public final sC e;

  public cf0 f;
  public ul0 h;
  public String g;

  public af0(sC source) {
    this.e = source;
  }

  @Override
  public final boolean b() {
    return g != null;
  }

  @Override
  public final boolean c() {
    return h != null;
  }

  @Override
  public final ul0 d() {
    return h;
  }

  @Override
  public final String e() {
    return g;
  }

  @Override
  public final cf0 f() {
    return f;
  }

  @Override
  public final af0 g() {
    return this;
  }

  @Override
  public final void a(cf0 owner) {
    this.f = owner;
  }

  @Override
  public final void a(ul0 value) {
    this.h = value;
  }

  @Override
  public final void a(String name) {
    this.g = name;
  }

  @Override
  public final Vw a() {
    return e;
  }

  @Override
  public final ef0 j() {
    return this;
  }

  @Override
  public final lf0 l() {
    return this;
  }
}
