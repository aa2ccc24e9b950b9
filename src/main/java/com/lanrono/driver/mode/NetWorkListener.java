/*
 * Callback for a server request: success gets the parsed ReturnMode, failure gets an error
 * message.
 */
package com.lanrono.driver.mode;

import com.lanrono.driver.bean.ReturnMode;

public interface NetWorkListener {
	public void success(ReturnMode returnMode);

	public void failure(String error);
}
