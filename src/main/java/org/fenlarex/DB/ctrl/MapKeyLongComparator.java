package org.fenlarex.DB.ctrl;

import java.util.Comparator;

public class MapKeyLongComparator implements Comparator<Long>{
	 
    @Override
	public int compare(Long str1, Long str2) {
        
        // Returns only 1 or -1, so equal keys give -1.
        return (str1-str2)>0?1:-1;
    }
}
