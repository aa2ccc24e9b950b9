// Stand-in for the HCI cloud SDK's parameter base (com.sinovoice.hcicloudsdk): a list of key=value
// settings that the engine reads as one "key=value,key=value" text.
package com.sinovoice.hcicloudsdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HciParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/** A key added again replaces its earlier value. */
	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public String getStringConfig() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
