/*
 * Holds one page of loaded items and the total number of items. fullCount is -1 until the loader
 * or the adapter sets it.
 */
package com.torradex.android.utils.adapters;

import java.util.List;

public class EndlessResult {


    private int fullCount = -1;
    private List result;

    public int getFullCount() {
        return fullCount;
    }

    public void setFullCount(int fullCount) {
        this.fullCount = fullCount;
    }

    public List getResult() {
        return result;
    }

    public void setResult(List result) {
        this.result = result;
    }
}
