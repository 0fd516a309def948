package maps;

import androidx.collection.SimpleArrayMap;

/**
 * androidx's array-backed map, whose entries can also be read by index.
 */
public class IndexedMap<K, V> extends SimpleArrayMap<K, V> {
    public K itemAt(int index) {
        return keyAt(index);
    }
}
