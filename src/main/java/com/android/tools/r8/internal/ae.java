/*
 * Flat-maps a source spliterator lazily: each source element is passed through the mapper, and the
 * spliterator it returns is drained before the next source element is read. A null mapping adds no
 * elements. Field a holds the inner spliterator in progress, and f holds a running size estimate.
 * Splitting is delegated to the Zd factory, so subclasses choose the concrete type of the prefix.
 */
package com.android.tools.r8.internal;

import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Function;

/** Spliterator over the elements of the spliterators that a mapping function yields per source element. */
public abstract class ae implements Spliterator {

  /**
   * Inner spliterator currently being drained. It is null when none has been produced yet or the
   * last one ran out.
   */
  public Spliterator a;

  public final Spliterator b;
  public final Function c;
  public final Zd d;

  public int e;
  /**
   * Size estimate; Long.MAX_VALUE means unknown and is never decremented.
   */
  public long f;

  public ae(
      Spliterator current,
      Spliterator source,
      Function mapper,
      Zd splitter,
      int flags,
      long sizeEstimate) {
        this.a = current;
        this.b = source;
        this.c = mapper;
        this.d = splitter;

        this.e = flags;
        this.f = sizeEstimate;
  }

  @Override
  public final int characteristics() { return e; }

  @Override
  public final long estimateSize() {
    if (a != null) {
      // The estimate is raised to at least the current inner estimate, and a negative value is
      // reported as 0.
      f = Math.max(f, a.estimateSize());
    }
    return Math.max(f, 0L);
  }

  @Override
  public final void forEachRemaining(Consumer action) {
    if (a != null) {
      a.forEachRemaining(action);
      a = null;
    }
    b.forEachRemaining(
        input -> {
          Spliterator mapped = (Spliterator) c.apply(input);
          if (mapped != null) {
            mapped.forEachRemaining(action);
          }
        });
    // Everything has been consumed, so the remaining estimate is zero.
    f = 0L;
  }

  @Override
  public final boolean tryAdvance(Consumer action) {
    do {
      if (a != null) {
        if (a.tryAdvance(action)) {
          if (f != Long.MAX_VALUE) {
            f--;
          }
          return true;
        }
      }
      // The inner spliterator is finished or missing; the loop then pulls the next source element
      // and maps it. A null mapping keeps a null, so the loop moves on to the following element.
      a = null;
    } while (b.tryAdvance(input -> a = (Spliterator) c.apply(input)));
    return false;
  }

  @Override
  public final Spliterator trySplit() {
    Spliterator split = b.trySplit();

    if (split != null) {
      // Halves can no longer report an exact size, so SIZED is dropped.
      int newFlags = e & ~Spliterator.SIZED;

      long estimate = estimateSize();
      if (estimate < Long.MAX_VALUE) {
        // For example, an estimate of 10 gives 5 to the returned prefix and leaves 5 here.
        estimate /= 2;
        f -= estimate;
        e = newFlags;
      }

      // The prefix takes the current inner spliterator, whose elements come before those of the
      // split-off source part, which keeps the order; this side starts again from its own
      // remaining source.
      Spliterator spliterator = d.a(a, split, c, newFlags, estimate);
      a = null;
      return spliterator;
    } else if (a != null) {
      // The source cannot split, so the remaining inner spliterator is handed over whole.
      Spliterator result = a;
      a = null;
      return result;
    } else {
      return null;
    }
  }
}
