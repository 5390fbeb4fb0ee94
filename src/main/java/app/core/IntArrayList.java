/*
 * Growable list of primitive ints kept in an array plus a count of used slots; values are boxed
 * only when they pass through the Object-based List methods. The array can be longer than size,
 * and slots past size are spare capacity. Every change first calls ensureMutable and then bumps
 * modCount. Equality and hashing look only at the first size values.
 */
package app.core;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class IntArrayList extends BaseMutableList implements IntList, ListMarker, RandomAccess {
    /**
     * Shared zero-length instance whose isMutable flag is cleared as soon as it is built.
     */
    public static final IntArrayList EMPTY;
    public int[] elements;
    public int size;

    static {
        IntArrayList intArrayList = new IntArrayList(new int[0], 0);
        EMPTY = intArrayList;
        intArrayList.isMutable = false;
    }

    /**
     * Keeps the given array as it is, without copying; size must not exceed its length, since
     * checkIndex tests indexes only against size.
     */
    public IntArrayList(int[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    @Override
    public final void add(int index, Object obj) {
        insertAt(index, ((Integer) obj).intValue());
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureMutable();
        Charset charset = TextEncoding.CHARSET;
        // Calling getClass on a null collection throws NullPointerException at this point.
        collection.getClass();
        if (!(collection instanceof IntArrayList)) {
            return super.addAll(collection);
        }
        IntArrayList other = (IntArrayList) collection;
        int otherSize = other.size;
        if (otherSize == 0) {
            return false;
        }
        int oldSize = this.size;
        // Guards against int overflow: an oldSize of Integer.MAX_VALUE - 2 plus 5 more would wrap
        // to a negative size.
        if (Integer.MAX_VALUE - oldSize < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = oldSize + otherSize;
        int[] current = this.elements;
        // Grows to exactly the needed length, with no spare slots.
        if (newSize > current.length) {
            this.elements = Arrays.copyOf(current, newSize);
        }
        System.arraycopy(other.elements, 0, this.elements, this.size, other.size);
        this.size = newSize;
        this.modCount++;
        return true;
    }

    @Override
    public final RepeatedFieldList mutableCopyWithCapacity(int capacity) {
        // Size 3 with capacity 10 gives a 10-slot array holding the same 3 values; a capacity
        // below size throws.
        if (capacity >= this.size) {
            return new IntArrayList(Arrays.copyOf(this.elements, capacity), this.size);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Other list types are compared element by element in the base class.
        if (!(obj instanceof IntArrayList)) {
            return super.equals(obj);
        }
        IntArrayList other = (IntArrayList) obj;
        if (this.size != other.size) {
            return false;
        }
        int[] otherElements = other.elements;
        for (int i = 0; i < this.size; i++) {
            if (this.elements[i] != otherElements[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shifts the tail right by one slot; index may equal size, which appends. Example: [1,2,3] in
     * a full 3-slot array, inserting 9 at 1, allocates (3*3)/2+1 = 5 slots and gives [1,9,2,3]
     * with size 4.
     */
    public final void insertAt(int index, int value) {
        ensureMutable();
        if (index >= 0 && index <= this.size) {
            int[] current = this.elements;
            int length = current.length;
            int oldSize = this.size;
            if (oldSize < length) {
                System.arraycopy(current, index, current, index + 1, oldSize - index);
            } else {
                // grow by half when full
                int[] grown = new int[((oldSize * 3) / 2) + 1];
                System.arraycopy(current, 0, grown, 0, index);
                // this.elements still refers to the old array here, because the new one is
                // assigned only on the next line.
                System.arraycopy(this.elements, index, grown, index + 1, this.size - index);
                this.elements = grown;
            }
            this.elements[index] = value;
            this.size++;
            this.modCount++;
            return;
        }
        throw new IndexOutOfBoundsException(Strings.concat("Index:", index, ", Size:").append(this.size).toString());
    }

    public final void append(int value) {
        insertAt(this.size, value);
    }

    @Override
    public final Object get(int index) {
        checkIndex(index);
        return Integer.valueOf(this.elements[index]);
    }

    public final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(Strings.concat("Index:", index, ", Size:").append(this.size).toString());
        }
    }

    @Override
    public final int hashCode() {
        int result = 1;
        for (int i = 0; i < this.size; i++) {
            // Same formula as List.hashCode: [1,2] gives (31+1)*31+2 = 994.
            result = (result * 31) + this.elements[i];
        }
        return result;
    }

    @Override
    public final boolean remove(Object obj) {
        ensureMutable();
        for (int i = 0; i < this.size; i++) {
            // Only the first match is removed, and only Integer values can match; a null argument
            // throws NullPointerException.
            if (obj.equals(Integer.valueOf(this.elements[i]))) {
                int[] current = this.elements;
                System.arraycopy(current, i + 1, current, i, (this.size - i) - 1);
                this.size--;
                this.modCount++;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureMutable();
        // Only the order of the two indexes is checked here. Example: size 5, removing [1,3) moves
        // elements 3 and 4 down to 1 and 2, and size becomes 3.
        if (toIndex >= fromIndex) {
            int[] current = this.elements;
            System.arraycopy(current, toIndex, current, fromIndex, this.size - toIndex);
            this.size -= toIndex - fromIndex;
            this.modCount++;
            return;
        }
        throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    @Override
    public final Object set(int index, Object obj) {
        // The value is unboxed before the mutability check, so a non-Integer fails with
        // ClassCastException even on a frozen list.
        int intValue = ((Integer) obj).intValue();
        ensureMutable();
        checkIndex(index);
        int[] current = this.elements;
        int previous = current[index];
        current[index] = intValue;
        return Integer.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object remove(int index) {
        ensureMutable();
        checkIndex(index);
        int[] current = this.elements;
        int removed = current[index];
        int oldSize = this.size;
        // Removing the last element needs no shift; its old value stays in the now-spare slot.
        if (index < oldSize - 1) {
            System.arraycopy(current, index + 1, current, index, (oldSize - index) - 1);
        }
        this.size--;
        this.modCount++;
        return Integer.valueOf(removed);
    }
}
