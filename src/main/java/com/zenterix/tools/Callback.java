/*
 * A one-method listener that is handed a value once it is ready.
 */
package com.zenterix.tools;

public interface Callback<T> {

	void onReady(T data);
}
