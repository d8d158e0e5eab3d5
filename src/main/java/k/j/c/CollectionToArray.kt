/*
 * Copies a collection into an Object array without trusting size: the reported count only sets the
 * first allocation, and the iterator decides how many elements end up in the result. The form with
 * an array argument fills the caller's array when it is large enough. Otherwise it allocates a new
 * array of the same component type. Java callers reach both functions as static methods of
 * CollectionToArray.
 */
@file:JvmName("CollectionToArray")

package k.j.c

/**
 * Shared empty result, so every empty collection returns this same instance.
 */
@JvmField
val EMPTY: Array<Any?> = arrayOfNulls<Any?>(0)

/**
 * Example: a collection that reports size 2 but whose iterator yields 3 fills slots 0 and 1 and
 * sees another element. It grows to (2*3+1) ushr 1 = 3, takes the third and returns the full
 * 3-slot array. One that reports 3 but yields 2 returns a copy trimmed to 2.
 */
fun Collection<*>.collectionToArray(): Array<Any?> {
    val size = this.size
    when {
        size == 0 -> return EMPTY
        else -> {
            val iterator = this.iterator()
            if (!iterator.hasNext()) return EMPTY
            else {
                var result = arrayOfNulls<Any>(size); var i = 0
                while (true) {
                    result[i++] = iterator.next()
                    if (i >= result.size) {
                        // check if there are more elements
                        if (!iterator.hasNext()) return result
                        // Grows by about 1.5x, so 10 becomes (31 ushr 1) = 15. If i * 3 + 1
                        // overflows, the result can fall to i or below.
                        var newSize = (i * 3 + 1).ushr(1)
                        if (newSize <= i) {
                            // overflow: cap the new size just below Int.MAX_VALUE
                            newSize = Int.MAX_VALUE - 2
                            if (i >= newSize) throw OutOfMemoryError()
                        }
                        // copyOf keeps the array's runtime component type and pads the new slots
                        // with null.
                        result = result.copyOf(newSize)
                    } else if (!iterator.hasNext()) {
                        // The iterator ended before the reported size, so the array is trimmed to
                        // the elements actually read.
                        return result.copyOf(i)
                    }
                }
            }
        }
    }
}

fun Collection<*>.collectionToArray(array: Array<Any?>): Array<Any?> {
    val size = this.size
    when {
        // An empty collection still nulls the first slot of the caller's array.
        size == 0 -> return array.apply { if(array.isNotEmpty()) this[0] = null }
        else -> {
            val iterator = this.iterator()
            if (!iterator.hasNext()) return array.apply { if(array.isNotEmpty()) this[0] = null }
            else {
                // Creating the array by reflection keeps the caller's component type when the
                // given array is too small.
                var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>; var i = 0
                // Example: a 5-slot array and 3 elements. result is the caller's array itself;
                // after the third element i = 3 < 5 and there is no next one, so slot 3 becomes
                // null, slot 4 keeps its old value, and the same array comes back.
                while (true) {
                    result[i++] = iterator.next()
                    if (i >= result.size) {
                        // check if there are more elements
                        if (!iterator.hasNext()) return result
                        var newSize = (i * 3 + 1).ushr(1)
                        if (newSize <= i) {
                            // overflow: cap the new size just below Int.MAX_VALUE
                            newSize = Int.MAX_VALUE - 2
                            if (i >= newSize) throw OutOfMemoryError()
                        }
                        result = result.copyOf(newSize)
                    } else if (!iterator.hasNext()) {
                        // Only an array allocated here is trimmed to i; the caller's own array is
                        // never replaced by a shorter copy.
                        return if (result !== array) {
                            result.copyOf(i)
                        } else {
                            // When the caller's array has room to spare, a null marks the end of
                            // the copied elements.
                            array[i] = null;
                            array
                        }
                    }
                }
            }
        }
    }
}
