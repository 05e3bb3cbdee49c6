/*
 * Singly linked list with one built-in cursor held as pre, the node before the current position,
 * or null at the start. insert, remove, nextElement and currentElement act at that position, while
 * append and elements work from the ends and leave it alone. main inserts 1 to 10, prints them,
 * removes 1, 3, 5, 7 and 9, and prints 2, 4, 6, 8, 10.
 */
package hp.ov.libovw;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class LinkedList {
   public void reset() {
      pre = null;
   }

   public boolean hasMoreElements() {
      return cursor() != null;
   }

   public Object nextElement() {
      // After this call the cursor is the node after the one returned.
      if (pre == null) {
         pre = head;
      } else {
         pre = pre.next;
      }
      if (pre == null) {
         throw new NoSuchElementException();
      }
      return pre.data;
   }

   public Object currentElement() {
      Link node = cursor();
      if (node == null) {
         throw new NoSuchElementException();
      }
      return node.data;
   }

   public void insert(Object o) {
      // The new node goes before the cursor node and pre moves onto it, so successive inserts keep
      // their order: inserting 1 then 2 into an empty list gives 1, 2.
      Link node = new Link(o, cursor());
      if (pre != null) {
         pre.next = node;
         if (pre == tail) {
            tail = node;
         }
      } else {
         if (head == null)
            tail = node;
         head = node;
      }
      pre = node;
      len++;
   }

   public void append(Object o) {
      Link node = new Link(o, null);
      if (head == null) {
         tail = node;
         head = node;
      } else {
         tail.next = node;
         tail = node;
      }
      len++;
   }

   public Object remove() {
      // Removes the cursor node, not the one last returned; pre stays put, so the cursor moves on
      // to the removed node's successor.
      Link node = cursor();
      if (node == null) {
         throw new NoSuchElementException();
      }
      if (tail == node) {
         tail = pre;
      }
      if (pre != null) {
         pre.next = node.next;
      } else {
         head = node.next;
      }
      len--;
      return node.data;
   }

   public int size() {
      return len;
   }

   public Enumeration elements() {
      return new ListEnumeration(head);
   }

   public static void main(String[] arg) {
      LinkedList l = new LinkedList();
      for (int i = 1; i <= 10; i++) {
         l.insert(new Integer(i));
      }
      Enumeration e = l.elements();
      while (e.hasMoreElements()) {
         System.out.println(e.nextElement());
      }
      l.reset();
      while (l.hasMoreElements()) {
         l.remove();
         l.nextElement();
      }
      l.reset();
      while (l.hasMoreElements()) {
         System.out.println(l.nextElement());
      }
   }

   private Link cursor() {
      return (pre == null) ? head : pre.next;
   }
   private Link head;
   private Link tail;
   private Link pre;
   private int len;
}
