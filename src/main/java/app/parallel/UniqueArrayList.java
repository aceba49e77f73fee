/*
 * A list that holds each element only once. Order lives in an ArrayList and membership in a
 * HashSet, and the two must hold the same elements. Every access to the pair happens under lock.
 * Duplicates are judged by equals and hashCode, and null elements are rejected with
 * NullPointerException.
 */
package app.parallel;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

@SuppressWarnings("unchecked")
public class UniqueArrayList<T> extends AbstractList<T> implements RandomAccess {

	public final List<T> list = new ArrayList<T>();
	public final Set<T> set = new HashSet<T>();
	public final Object lock = new Object();

	@Override
	public boolean contains(Object o) {
		if (o == null) {
			throw new NullPointerException("HashSetArrayList doesn't support null elements");
		}
		synchronized (lock) {
			return set.contains(o);
		}
	}

	/**
	 * Returns the backing list itself, so changes made through it bypass set and lock.
	 */
	public List<T> getList() {
		return list;
	}

	/**
	 * Does not insert: an index below size replaces the element there, an index at or past size
	 * appends, and a value already present is ignored silently.
	 */
	@Override
	public void add(int i, T t) {
		if (t == null) {
			throw new NullPointerException("HashSetArrayList doesn't support null elements");
		}
		synchronized (lock) {
			if (!set.contains(t)) {
				if (i < list.size()) {
					T object = (T) list.get(i);
					set.remove(object);
					set.add(t);
					list.set(i, t);
				} else {
					set.add(t);
					list.add(t);
				}
			}
		}
	}

	/**
	 * The index is ignored; items are appended through add, duplicates are skipped, and true is
	 * returned regardless.
	 */
	public boolean addAll(int i, Collection<? extends T> collection) {
		for (T t : collection) {
			add(t);
		}
		return true;
	}

	public void clear() {
		synchronized (lock) {
			list.clear();
			set.clear();
		}
	}

	public boolean containsAll(Collection<?> collection) {
		// An empty collection yields false here.
		if (collection.isEmpty()) {
			return false;
		}
		for (Object o : collection) {
			if (!contains(o)) {
				return false;
			}
		}
		return true;
	}

	public T get(int i) {
		synchronized (lock) {
			return list.get(i);
		}
	}

	public int indexOf(Object o) {
		if (o == null) {
			throw new NullPointerException("HashSetArrayList doesn't support null elements");
		}
		synchronized (lock) {
			// The set check avoids a linear list scan when the element is absent.
			if (set.contains(o))
				return list.indexOf(o);
		}
		return -1;
	}

	public boolean isEmpty() {
		synchronized (lock) {
			return list.isEmpty();
		}
	}

	public int lastIndexOf(Object o) {
		if (o == null) {
			throw new NullPointerException("HashSetArrayList doesn't support null elements");
		}
		synchronized (lock) {
			if (set.contains(o))
				return list.lastIndexOf(o);
		}
		return -1;

	}

	public T remove(int i) {
		T t = null;
		synchronized (lock) {
			t = (T) list.remove(i);
			if (t != null) {
				set.remove((T) t);
			}
		}
		return t;
	}

	public T set(int i, T t) {
		if (t == null) {
			throw new NullPointerException("HashSetArrayList doesn't support null elements");
		}
		synchronized (lock) {
			T object = (T) list.get(i);
			// Rejects a value already stored at another position; writing an equal value to the
			// same slot is allowed.
			if (!object.equals(t) && set.contains(t)) {
				throw new IllegalArgumentException("HashSetArrayList already contains this element");
			}
			set.remove(object);
			set.add(t);

			return list.set(i, t);
		}
	}

	public int size() {
		synchronized (lock) {
			return list.size();
		}
	}

	public boolean add(T e) {
		if (e == null) {
			throw new NullPointerException("HashSetArrayList doesn't support null elements");
		}
		synchronized (lock) {
			// A duplicate returns false and leaves both collections unchanged.
			if (set.contains(e)) {
				return false;
			}
			set.add(e);
			// If list.add reports false, the set entry is undone to keep the two in step.
			if (list.add(e)) {
				return true;
			} else {
				set.remove(e);
			}
		}
		return false;
	}

	public boolean addAll(Collection<? extends T> c) {
		for (T t : c) {
			add(t);
		}
		return true;
	}

	public boolean remove(Object o) {
		if (o == null) {
			throw new NullPointerException("HashSetArrayList doesn't support null elements");
		}
		synchronized (lock) {
			// Removes from the set first, then the first equal element from the list.
			if (!set.contains(o)) {
				return false;
			} else {
				set.remove(o);
				list.remove(o);
				return true;
			}
		}
	}

}
