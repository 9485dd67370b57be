// Stand-in for Hawk 1.x (key-value storage; only 2.x, without this API, is served): how much Hawk logs.
package com.orhanobut.hawk;

public enum LogLevel {
    NONE, FULL
}
