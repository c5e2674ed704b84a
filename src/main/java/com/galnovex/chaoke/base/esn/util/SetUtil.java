/*
 * Joins a set's non-null elements into one string using their toString, in the set's iteration
 * order, with the separator between them.
 */
package com.galnovex.chaoke.base.esn.util;

import java.util.Set;

public class SetUtil {
	
	public static <T> String joint(Set<T> set, String join) {
		Object[] array = set.toArray();    
		if ( array == null ) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
	    for (int i = 0; i < array.length; i++) {
	    	// Null elements are skipped without adding a separator, e.g. a, null, b with "," gives
	    	// "a,b". An empty set gives "".
	    	if (array[i] == null) {
	    		continue;
	    	}
	        if (!first) {
	        	sb.append(join);
	        }
	        sb.append(array[i]);
	        first = false;
	    }
	    return sb.toString();
	}	
}
