package com.renriria.sdk;

/**
 * Two-argument counterpart of a single-value callback. It returns nothing.
 */
interface Callback2<T,U> {
    /**
     * Callback having 2 parameters and returning nothing
     *
     * @param arg0
     *            the first arg passed to the callback
     * @param arg1
     *            the second arg passed to the callback
     */
    void callback(T arg0, U arg1);
}
