/*
 * Callback pair for NetworkManager results: success object or exception.
 */
package com.tools.libproject.network;

/**
 * NetworkManager的结果，在主线程回调
 */
public interface StringCallback {

	void onSuccess(Object result);

	void onFilure(Exception ex);
}
