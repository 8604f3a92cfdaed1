// Stand-in for androidx.arch.core's SafeIterableMap: its iterator walks a snapshot, so entries may be removed meanwhile.
package collection

class SafeMap<K, V> : LinkedHashMap<K, V>() {
    fun iterator() = SafeMapIterator(ArrayList<MutableMap.MutableEntry<K, V>>(entries).iterator())
}

class SafeMapIterator<T>(entries: Iterator<T>) : Iterator<T> by entries
