/*
 * Wraps a list of ZipCode entries fixed at construction; only the success flag can change later.
 */
package com.torradex.android.events;

import com.torradex.android.data.model.ZipCode;

import java.util.List;

public class ZipcodeEvent {

    private final List<ZipCode> zipCodes;
    /**
     * Not set by the constructor, so it reads false until setResult is called.
     */
    boolean result;

    public ZipcodeEvent(List<ZipCode> zipCodes) {
        this.zipCodes = zipCodes;
    }

    public List<ZipCode> getZipCodes() {
        return zipCodes;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
