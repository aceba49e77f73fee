/*
 * Declares operations keyed by an Object key. Some return a stored Object or test the key with a
 * boolean, some compute a ji0 from a Function or BiFunction (optionally with an ni0, ii0 or z1_2
 * option), and others pass the key's data to a Consumer, BiConsumer or Function without returning
 * a result. Several names, such as b, c and d, have versions that take different arguments.
 */
package com.android.tools.r8.internal;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

public interface ah {
  ji0 a(Object key, ni0 option, Object value);

  ji0 a(Object key, BiFunction function);

  ji0 a(Object key, BiFunction function, ii0 option);

  ji0 a(Object key, BiFunction function, z1_2 option);

  ji0 a(Object key, Object value, BiFunction function);

  Object a();

  Object a(Object key);

  void a(Object key, BiConsumer consumer);

  void a(Object key, Function function);

  ji0 b(Object key, BiFunction function);

  ji0 b(Object key, BiFunction function, ii0 option);

  ji0 b(Object key, Object value, BiFunction function);

  void b(Consumer consumer, Object key);

  void b(Object key, Function function);

  boolean b(Object key);

  ji0 c(Object key, Function function);

  void c(Consumer consumer, Object key);

  void c(Object key, BiFunction function);

  boolean c(Object key);

  ji0 d(Object key, BiFunction function);

  void d(Object key, Function function);

  boolean d(Object key);

  ji0 e(Object key, Function function);

  Object e(Object key);

  void f(Object key, Function function);

  boolean f(Object key);

  void g(Object key, Function function);

  void h(Object key, Function function);

  ji0 i(Object key, Function function);

  ji0 j(Object key, Function function);
}
