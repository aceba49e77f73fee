/*
 * Single-method interface returning a value of type T on each get call.
 */
package app.value;

public interface Supplier<T>{
    T get();
}
