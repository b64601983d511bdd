/*
 * Orders Integer keys ascending by subtracting the second from the first.
 */
package org.fenlarex.DB.ctrl;

import java.util.Comparator;

public class MapKeyComparator implements Comparator<Integer>{
	 
    @Override
    public int compare(Integer str1, Integer str2) {
        
        return str1-str2;
    }
}
