/*
 * A list backed by a plain Object array that grows in fixed steps of chunkSize rather than by
 * doubling. The append methods extend the array before they write past its end. get and set read
 * or write any slot inside the array, whatever the current size. Membership tests compare by
 * identity rather than equals. Items leave either by shifting later items down (remove) or by
 * being nulled in place (clearElement, clearElements), with compact squeezing out the gaps later.
 */
package app.parallel;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class GrowableList<T> extends AbstractList<T> implements RandomAccess {
	public int chunkSize = 10;
	public int size;
	/**
	 * Starts at one chunk; every constructor reallocates after applying its own chunk size.
	 */
	public Object[] elements = new Object[chunkSize];
	/**
	 * When true, clear only resets size and leaves the old references in the array.
	 */
	public boolean fastClear = false;

	public GrowableList(int chunk, boolean fastClear) {
		this.chunkSize = chunk;
		this.fastClear = fastClear;
		elements = new Object[chunkSize];
	}

	public GrowableList(int chunk) {
		this.chunkSize = chunk;
		elements = new Object[chunkSize];
	}

	public GrowableList(boolean fastClear) {
		this.fastClear = fastClear;
		elements = new Object[chunkSize];
	}

	public GrowableList() {
		elements = new Object[chunkSize];
	}

	public boolean appendList(List<T> collection) {
		int newArrayPartSize = collection.size();
		int pointer = size;
		size += newArrayPartSize;
		// Grows by one chunk if the batch fits in it, otherwise by enough whole chunks: with
		// length 10, chunk 10 and 25 new items, ceil(2.5)=3 gives length 40.
		if (size >= elements.length) {
			if (chunkSize >= newArrayPartSize) {
				elements = Arrays.copyOf(elements, (elements.length + chunkSize));
			} else {
				elements = Arrays.copyOf(elements, (int) (elements.length + Mathf.ceil((float) newArrayPartSize / chunkSize) * chunkSize));
			}
		}
		for (int a = 0; a < collection.size(); a++) {
			T element = collection.get(a);
			elements[pointer] = element;
			pointer++;
		}
		return true;
	}

	@Override
	public void add(int i, T item) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean add(T element) {
		// Grows while one slot is still free, so the array keeps a spare slot after this add; e.g.
		// length 10 holding 9 items grows to 20 before the tenth is written.
		if (size + 1 >= elements.length) {
			elements = Arrays.copyOf(elements, (elements.length + chunkSize));
		}
		elements[size] = element;
		size++;
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends T> collection) {
		int newArrayPartSize = collection.size();
		int pointer = size;
		size += newArrayPartSize;
		// Same growth rule as appendList.
		if (size >= elements.length) {
			if (chunkSize >= newArrayPartSize) {
				elements = Arrays.copyOf(elements, (elements.length + chunkSize));
			} else {
				elements = Arrays.copyOf(elements, (int) (elements.length + Mathf.ceil((float) newArrayPartSize / chunkSize) * chunkSize));
			}
		}
		for (T element : collection) {
			elements[pointer] = element;
			pointer++;
		}
		return true;
	}

	/**
	 * Replaces the contents, reallocating to whole chunks only when the array is too small; 20
	 * items at chunk 10 gives exactly 20 slots.
	 */
	public boolean fillFrom(List<T> collection) {
		int newListPartSize = collection.size();
		size = newListPartSize;
		if (size >= elements.length) {
			elements = new Object[(int) (Mathf.ceil((float) newListPartSize / chunkSize) * chunkSize)];

		}
		int pointer = 0;
		for (int a = 0; a < collection.size(); a++) {
			T element = collection.get(a);
			elements[pointer] = element;
			pointer++;
		}
		return true;
	}

	public void resetSize() {
		size = 0;
	}

	@Override
	public void clear() {
		if (fastClear) {
			resetSize();
		} else {
			// A one-chunk array is reused by nulling it; a larger one is dropped, so capacity
			// shrinks back to one chunk.
			if (elements.length == chunkSize) {
				Arrays.fill(elements, null);
			} else {
				elements = new Object[chunkSize];
			}
			size = 0;
		}
	}

	@Override
	public boolean contains(Object o) {
		for (int a = 0; a < size; a++) {
			// Identity comparison: an equal but distinct object is not found, and indexOf and
			// remove(Object) behave the same way.
			if (elements[a] == o)
				return true;
		}
		return false;
	}

	/**
	 * Nulls the first slot holding this exact object without moving anything or changing size;
	 * compact later removes the gap.
	 */
	public boolean clearElement(Object object) {
		for (int a = 0; a < size; a++) {
			if (elements[a] == object) {
				elements[a] = null;
				return true;
			}
		}
		return false;
	}

	public boolean clearElements(List<T> objects) {
		for (int a = 0; a < size; a++) {
			Object element = elements[a];
			for (int b = 0; b < objects.size(); b++) {
				if (element == objects.get(b)) {
					elements[a] = null;
					break;
				}
			}
		}
		return true;
	}

	public void compact() {
		int zeros = 0;
		// Counts nulls across the whole array, including unused capacity past size, so the result
		// is sized exactly to the non-null items: length 20 with 4 items left yields a 4-slot
		// array and size 4.
		for (int a = 0; a < elements.length; a++) {
			if (elements[a] == null) {
				zeros++;
			}
		}
		if (zeros > 0) {
			int resize = elements.length - zeros;
			Object[] newElements = new Object[resize];
			int pointer = 0;
			for (int a = 0; a < elements.length; a++) {
				Object element = elements[a];
				if (element != null) {
					newElements[pointer] = element;
					pointer++;
				}
			}
			size = resize;
			elements = newElements;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public T get(int i) {
		return (T) elements[i];
	}

	public int getChunkSize() {
		return chunkSize;
	}

	@Override
	public int indexOf(Object o) {
		for (int a = 0; a < size; a++) {
			if (elements[a] == o)
				return a;
		}
		return -1;
	}

	@Override
	public boolean isEmpty() {
		return size == 0;
	}

	@Override
	public int lastIndexOf(Object o) {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T remove(int i) {
		T element = (T) elements[i];
		// Shifts later items down one place, then nulls the freed last slot.
		while (i < size - 1) {
			elements[i] = elements[i + 1];
			i++;
		}
		elements[i] = null;
		int clearSp = 0;
		// Counts nulls from the end down to index 1; if at least a chunk is free, capacity drops
		// to one chunk beyond what the old size needs. E.g. chunk 10, length 30 and size 5 give
		// ceil(0.5)=1 and a new length of 20; size is decremented only afterwards.
		for (int k = elements.length - 1; k > 0; k--) {
			Object e = elements[k];
			if (e == null) {
				clearSp++;
			}
		}
		if (clearSp >= chunkSize) {
			int cloneChunk = (int) Mathf.ceil((float) size / chunkSize);
			elements = Arrays.copyOf(elements, (chunkSize * (cloneChunk + 1)));
		}
		size--;
		return element;
	}

	@Override
	public boolean remove(Object o) {
		int index = indexOf(o);
		if (index >= 0) {
			remove(index);
			return true;
		}
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		// Each element removes at most one identical match, and true is returned either way.
		for (Object element : collection) {
			remove(element);
		}
		return true;
	}

	public void reset() {
		if (elements.length == chunkSize) {
			Arrays.fill(elements, null);
		} else {
			elements = new Object[chunkSize];
		}
		size = 0;
	}

	@Override
	public T set(int i, T element) {
		@SuppressWarnings("unchecked")
		T previous = (T) elements[i];
		elements[i] = element;
		return previous;
	}

	public void onGrow(int size) {
	}

	public void setChunkSize(int size) {
		this.chunkSize = size;
	}

	@Override
	public int size() {
		return this.size;
	}

	@Override
	public Object[] toArray() {
		// Returns a copy of the slots below size.
		return Arrays.copyOf(this.elements, size);
	}

}
