// Stand-in for an obfuscated outside map type: a map that keeps its insertion order.
package u2c6u2ce.u2c6u2ce;

import java.util.LinkedHashMap;

public class u2c6u2ce_2<K, V> extends LinkedHashMap<K, V> {
}
