/*
 * Completion listener with a single no-argument method, accepted by WindowHost.setCallback.
 */
package com.uzmap.pkg.uzcore;

public interface Callback {
    void onComplete();
}
