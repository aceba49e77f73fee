/*
 * Builds a startup class entry. setClassReference converts the ClassReference through jd.a with
 * the parent a and keeps the result, and build() wraps it in a be0. If build() runs before
 * setClassReference, it wraps null.
 */
package com.android.tools.r8.internal;

import com.android.tools.r8.references.ClassReference;
import com.android.tools.r8.startup.StartupClassBuilder;

public final class ae0 implements j1_2, StartupClassBuilder {

  public final com.android.tools.r8.graph.B1_2 a;

  public com.android.tools.r8.graph.I2_2 b;

  public ae0(com.android.tools.r8.graph.B1_2 parent) {
    this.a = parent;
  }

  public ae0() {
    // Without a parent, the assert in setClassReference fails when assertions are enabled.
    a = null;
  }

  @Override
  public final k1_2 build() {
    return new be0(b);
  }

  @Override
  public final StartupClassBuilder setClassReference(ClassReference classReference) {
    assert a != null;
    this.b = jd.a(classReference, a);
    return this;
  }
}
