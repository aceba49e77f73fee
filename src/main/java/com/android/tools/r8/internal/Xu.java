/*
 * A values view over the Ou map c. Size and iteration come from the backing map's entries, and
 * contains scans those entries one by one. Spliterator and forEach hand out only each entry's
 * value, and both iterators are new Vu instances over this view.
 */
package com.android.tools.r8.internal;

import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Function;

public final class Xu extends yu {
   public final Ou c;

   public Xu(Ou backing) {
      this.c = backing;
   }

   @Override
   public final int size() {
      return this.c.size();
   }

   @Override
   public final Iu a() {
      // Wraps the backing entry iterator in a Wu bound to this view.
      Iu entries = this.c.l_3().a();
      return new Wu(this, entries);
   }

   @Override
   public final boolean contains(Object obj) {
      // A null argument always yields false here, without scanning.
      if (obj == null) {
         return false;
      } else {
         Iterator iterator = this.c.l_3().iterator_2();

         Map.Entry entry;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            // Linear scan: stops at the first entry whose value equals obj, so the cost grows with
            // map size.
            entry = (Map.Entry)iterator.next();
         } while(!obj.equals(entry.getValue()));

         return true;
      }
   }

   @Override
   public final Spliterator spliterator() {
      return ce.a(this.c.l_3().spliterator(), (Function<Map.Entry<?, Object>, Object>) Map.Entry::getValue);
   }

   @Override
   public final void forEach(Consumer action) {
      // Dereferences action so a null consumer fails at once, before the map is touched.
      action.getClass();
      this.c.forEach((k, v) -> {
         action.accept(v);
      });
   }

   @Override
   public final boolean e() {
      return true;
   }

   @Override
   public final Fk0 iterator_2() {
      return new Vu(this);
   }

   @Override
   public final Iterator iterator() {
      return new Vu(this);
   }
}
