package com.torradex.android.utils.resources;

import android.content.res.TypedArray;

import com.torradex.android.utils.state.ContextManager;

public class TypedArrayUtils {

	/**
	 * Get array of resource ids from a typed array resource
	 * 
	 * @param arrayResource
	 * @return
	 */
	public static int[] getResourcesArray(int arrayResource) {
		TypedArray ta = ContextManager.get().getResources()
				.obtainTypedArray(arrayResource);
		int[] resArray = new int[ta.length()];
		for (int i = 0; i < resArray.length; i++) {
			// Entries that are not resource references yield -1.
			resArray[i] = ta.getResourceId(i, -1);
		}
		// The TypedArray must not be touched after recycle; the ids are already copied into
		// resArray.
		ta.recycle();
		return resArray;
	}

}
