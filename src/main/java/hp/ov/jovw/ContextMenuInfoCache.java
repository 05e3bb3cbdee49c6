package hp.ov.jovw;

import java.util.Hashtable;

/**
 * Hashtable of ContextMenuInfo values under arbitrary keys; findInfo casts the stored value and
 * returns null for an absent key.
 */
class ContextMenuInfoCache extends Hashtable {

    final void addInfo(Object key,ContextMenuInfo contextMenuInfo) {
        put(key,contextMenuInfo);
    }

    final void removeInfo(Object key) {
        remove(key);
    }

    final ContextMenuInfo findInfo(Object object) {
        return (ContextMenuInfo)get(object);
    }
}
