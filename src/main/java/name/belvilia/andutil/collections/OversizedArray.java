package name.belvilia.andutil.collections;

import java.util.Arrays;

/**
 * Array convenience for situations where the maximum size is known.
 *
 * This class makes it easier to copy/remove elements at an index without
 * available/capacity style complicated checks.
 *
 * Note: Uses an input array for backing array.
 */
public class OversizedArray<E> {
	/**
	 * Backing array supplied by the caller; its length is the capacity, and nothing here checks
	 * it.
	 */
	public final E[] mArray;
	/**
	 * Slots 0 to mUsed - 1 hold the live elements. Removal does not keep their order.
	 */
	public int mUsed;

	/**
	 * @param array Backing array.
	 */
	public OversizedArray(E[] array) {
		mArray = array;
	}

	/**
	 * Set array as if empty. Does not touch backing array.
	 */
	public void softClear() {
		mUsed = 0;
	}

	/**
	 * @param e Element to add
	 * @return index where element was placed
	 */
	public int add(E e) {
		// The caller must ensure mUsed is below mArray.length.
		mUsed = add(e, mArray, mUsed);
		return mUsed - 1;
	}

	/**
	 * Removes element at given index. Does not do bounds checking on index.
	 * @param i index of the element to remove
	 */
	public void removeAt(int i) {
		mUsed = removeAt(i, mArray, mUsed);
	}

	public void remove(E element) {
		mUsed = remove(element, mArray, mUsed);
	}

	/**
	 * Sorts elements currently added.
	 */
	public void sort() {
		Arrays.sort(mArray, 0, mUsed);
	}

	/**
	 * @return new used count
	 */
	public static <T> int add(T element, T[] array, int used) {
		array[used] = element;
		return used + 1;
	}

	/**
	 * Moves the last element into the removed slot. An index of -1 is ignored.
	 * @return new used count
	 */
	public static <T> int removeAt(int i, T[] array, int used) {
		// Lets remove() pass a not-found result from find() straight through without changing the
		// count.
		if (-1 == i) {
			return used;
		}
		int last = used - 1;
		// Swap-remove: with used 3, removing index 1 copies slot 2 into slot 1 and returns 2.
		// Removing the last element copies it onto itself, then nulls it.
		array[i] = array[last];
		// Clears the vacated slot so the array no longer references the moved element.
		array[last] = null;
		return last;
	}

	public static <T> int remove(T element, T[] array, int used) {
		int index = find(element, array, used);
		return removeAt(index, array, used);
	}

	/**
	 * @return index of the element by identity or -1 if not found
	 */
	public static <T> int find(T element, T[] array, int used) {
		for (int i = 0; i < used; i++) {
			// Compares by identity, not equals(), so an equal but distinct object is not found.
			if (element == array[i]) {
				return i;
			}
		}
		return -1;
	}
}
