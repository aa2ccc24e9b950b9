// Stand-in for the HCI cloud SDK's result codes (com.sinovoice.hcicloudsdk.common.HciErrorCode).
package com.sinovoice.hcicloudsdk.common;

public class HciErrorCode {
	public static final int HCI_ERR_NONE = 0;

	private HciErrorCode() {
	}
}
