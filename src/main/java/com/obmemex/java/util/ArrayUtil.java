/*
 * Joins arrays in order into one new list and back into an array, skipping null or empty inputs.
 */
package com.obmemex.java.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;

public class ArrayUtil {
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public static <T> T[] concat(T[]... arrays) {
	    ArrayList<T> list = new ArrayList<T>();
	    for(T[] array : arrays) {
	        if(array == null || array.length <= 0) {
	            continue;
	        }
	        Collections.addAll(list, array);
	    }
	    // toArray fills arrays[0] when it is large enough, otherwise a new array of its runtime
	    // type. With no arrays or a null first array, an empty array of the varargs element type
	    // is used.
	    return list.toArray(arrays.length > 0 && arrays[0] != null ? arrays[0] : (T[]) Array.newInstance(arrays.getClass().getComponentType().getComponentType(), 0));
	}
}
