/*
 * Keeps at most capacity strings in a Vector in insertion order, with the oldest at index 0. push
 * drops the oldest entry when the list is full, and first and fromEnd read from the two ends.
 */
package src;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of strings with a maximum size.
 * Insertion purges the oldest entry if at capacity.
 */
public class BoundedStringList {
	protected Vector items;
	
	private int capacity;
	
	public BoundedStringList(int capacity) {
		items = new Vector( capacity );	
		this.capacity = capacity;	
	}
	
	/** 
	 *  return the oldest value
	 */ 
	public String first() {
		if ( !items.isEmpty() ) {
		   return (String) items.elementAt(0);	
		} else {
			  return null;
		}
	}
	
	/**
	 * When full, drops index 0 before appending, so capacity 3 holding a, b, c becomes b, c, d
	 * after pushing d.
	 */
	public void push(String item) {
		if (size() >= capacity) {
			items.removeElementAt(0);
		}
		items.addElement(item);
	}
	
	/**
	 * Matches ignoring case and removes only the first match; returns false when nothing matches.
	 */
	public boolean remove( String item ) {
		String lowerCase = item.toLowerCase();
		int size = items.size();
		try {
		int index;
		for(index = 0; index < size; index++) {
			String stored = ((String)items.elementAt(index)).toLowerCase();
			if (stored.compareTo(lowerCase) == 0) {
				items.removeElementAt(index);
				return true;
			}
		}
		} catch( ArrayIndexOutOfBoundsException e ) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void clear() {
		items.removeAllElements();
	}
	
	/**
	 * Unlike remove, compares case-sensitively, so "Word" is added even when "word" is stored; a
	 * new item goes through push and may evict the oldest.
	 */
	public boolean addUnique( String item ) {
	   for(Enumeration e=items.elements(); e.hasMoreElements(); ) {
	   		int comp = ((String)e.nextElement()).compareTo(item);
	   		if( comp == 0) return false;
	   }
	   push(item);
	   return true;
	}
	
	
	public int size() {
		return items.size();	
	}
	
	/**
	 * get item from end, (0 is end index, size()-1 is top)
	 */
	 public String fromEnd( int index ) {
	 	return (String) items.elementAt( (size() - index) - 1);
	 }
	
	public int getCapacity() {
		return capacity;	
	}

}
