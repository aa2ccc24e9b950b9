// Stand-in for the HCI cloud SDK's speech player init settings
// (com.sinovoice.hcicloudsdk.common.tts.TtsInitParam).
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.HciParams;

public class TtsInitParam extends HciParams {
}
