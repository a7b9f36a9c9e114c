package com.telbenex.launcher.safe.util.collection;

import java.util.IdentityHashMap;

/**
 * A map whose keys, such as reference objects, match only themselves.
 */
public class ReferenceMap<K, V> extends IdentityHashMap<K, V> {
}
