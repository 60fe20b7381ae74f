/*
 * Declares a single cancel operation for work that can be stopped.
 */
package com.download;

public interface Cancellable {
	
    public void cancel();
}
