/*
 * Hashtable of FrameMenuInfo keyed by any target object, with typed add, remove and lookup.
 */
package hp.ov.jovw;

import java.util.Hashtable;

class FrameMenuInfoCache extends Hashtable {

    final void addInfo(Object targetKey, FrameMenuInfo info) {
	put(targetKey, info);
    }

    final void removeInfo(Object targetKey) {
	remove(targetKey);
    }

    /**
     * Returns null when the key has no entry.
     */
    final FrameMenuInfo findInfo(Object targetKey) {
	return (FrameMenuInfo) get(targetKey);
    }

}
