/*
 * Walks nodes from a start node along their next links, independently of the list's own cursor.
 */
package hp.ov.libovw;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class ListEnumeration implements Enumeration {
    public ListEnumeration(Link start) {
	cursor = start;
    }

    public boolean hasMoreElements() {
	return cursor != null;
    }

    public Object nextElement() {
	if (cursor == null) {
	    throw new NoSuchElementException();
	}
	Object o = cursor.data;
	cursor = cursor.next;
	return o;
    }
    private Link cursor;
}
