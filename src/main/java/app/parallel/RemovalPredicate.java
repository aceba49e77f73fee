/*
 * Decides, item by item, whether removeMatching drops it.
 */
package app.parallel;

public interface RemovalPredicate<T> {
	public boolean remove(T obj);
}
