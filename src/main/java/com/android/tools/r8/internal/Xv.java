package com.android.tools.r8.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Collects class types for one context A5_2, dropping types that another kept type already covers.
 * a(I2_2) filters a type by resolution and checks on the app view. It skips the type when some
 * kept type relates to it through appView.a(present, type).d(), and otherwise adds it and removes
 * any kept type it covers in turn. The other overloads feed it: from an invoke, the resolved
 * holder and a type from the resolved method; from a field instruction, the resolved field's F0();
 * or each member of a set.
 */
public final class Xv extends di {
   public final com.android.tools.r8.graph.y_2 a;
   public final com.android.tools.r8.graph.A5_2 b;
   public final Set c = xb0.c();

   public Xv(com.android.tools.r8.graph.y_2 appView, com.android.tools.r8.graph.A5_2 context) {
      this.a = appView;
      this.b = context;
   }

   /**
    * Ignores the context's own type, types with no class, classes failing a0(), and classes
    * failing a(appView).
    */
   public final void a(com.android.tools.r8.graph.I2_2 type) {
      if (type != this.b.s()) {
         com.android.tools.r8.graph.E0_2 clazz = this.a.d(type);
         if (clazz != null) {
            if (clazz.a0()) {
               if (clazz.a(this.a)) {
                  List commonSubclasses = null;
                  Iterator iterator = this.c.iterator();

                  while(iterator.hasNext()) {
                     com.android.tools.r8.graph.I2_2 present = (com.android.tools.r8.graph.I2_2)iterator.next();
                     // One kept type related this way suffices to drop type. Returning here also
                     // discards removals gathered so far in this pass.
                     if (this.a.a(present, type).d()) {
                        return;
                     }

                     if (this.a.a(type, present).d()) {
                        if (commonSubclasses == null) {
                           commonSubclasses = new ArrayList();
                        }

                        ((List)commonSubclasses).add(present);
                     }
                  }

                  // Types collected in commonSubclasses are removed only after type is added,
                  // which keeps the iteration over c valid.
                  this.c.add(type);
                  if (commonSubclasses != null) {
                     this.c.removeAll((Collection)commonSubclasses);
                  }

               }
            }
         }
      }
   }

   /**
    * Only acts for W1() methods whose invoked holder passes M0(). After resolving in this context
    * it records the resolution's s() and the resolved method's m.p(). When resolution yields null,
    * it records the invoked method's w0() instead.
    */
   public final void a(TB method) {
      if (method.W1()) {
         bC code = method.c0();
         com.android.tools.r8.graph.r2_2 invokedMethod = code.U2();
         if (invokedMethod.f.M0()) {
            com.android.tools.r8.graph.G0_2 resolutionResult = code.g(this.a, this.b);
            if (resolutionResult != null) {
               this.a(resolutionResult.s());
               com.android.tools.r8.graph.j1_2 resolvedMethod = (com.android.tools.r8.graph.j1_2)resolutionResult.e();
               resolvedMethod.P0();
               this.a(resolvedMethod.m.p());
            } else {
               this.a(invokedMethod.w0());
            }
         }
      }

   }

   /**
    * Resolves the field through the app info; an unresolved field adds nothing.
    */
   public final void a(lp fieldInstruction) {
      com.android.tools.r8.shaking.i_2 appInfo = (com.android.tools.r8.shaking.i_2)this.a.g();
      com.android.tools.r8.graph.h1_2 resolvedField = appInfo.c(fieldInstruction.getField()).q();
      if (resolvedField != null) {
         if (!resolvedField.F0().M0()) {
            assert false : "Expected holder of field type to be a class type";

         } else {
            this.a(resolvedField.F0());
         }
      }
   }

   /**
    * Routes every element through the single-type filter above, so the same pruning applies.
    */
   public final void a(Set subtypes) {
      subtypes.forEach((Consumer<com.android.tools.r8.graph.I2_2>) this::a);
   }
}
