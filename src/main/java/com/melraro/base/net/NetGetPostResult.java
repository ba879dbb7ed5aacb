/*
 * Receives NetGetPost results as a Message or parsed JSON.
 */
package com.melraro.base.net;

import android.os.Message;

public interface NetGetPostResult {
	void doNetGetPostResult(Message msg);

	void doNetGetPostResultNew(Object obj);
}
