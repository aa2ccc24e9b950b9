// Stand-in for the HCI cloud SDK's system init settings (com.sinovoice.hcicloudsdk.common.InitParam):
// account and paths handed to HciCloudSys.hciInit.
package com.sinovoice.hcicloudsdk.common;

public class InitParam extends HciParams {
}
