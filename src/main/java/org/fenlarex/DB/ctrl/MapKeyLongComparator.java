/*
 * Compares two Long keys numerically with Long.compare after unboxing both, so a null key throws.
 */
package org.fenlarex.DB.ctrl;

import java.util.Comparator;

public class MapKeyLongComparator implements Comparator<Long>{
	 
    @Override
	public int compare(Long str1, Long str2) {
        
        // Ascending order, 0 for equal keys.
        return Long.compare(str1, str2);
    }
}
