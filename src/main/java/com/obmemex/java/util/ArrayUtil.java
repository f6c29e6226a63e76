package com.obmemex.java.util;

import java.util.ArrayList;
import java.util.Collections;

public class ArrayUtil {
	@SafeVarargs
	public static <T> T[] concat(T[]... arrays) {
	    ArrayList<T> list = new ArrayList<T>();
	    for(T[] array : arrays) {
	        if(array == null || array.length <= 0) {
	            continue;
	        }
	        Collections.addAll(list, array);
	    }
	    return list.toArray(arrays[0]);
	}
}
