// Stand-in for the HCI cloud SDK's per-sentence speech settings
// (com.sinovoice.hcicloudsdk.common.tts.TtsConfig): voice, speed, volume, audio format.
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.HciParams;

public class TtsConfig extends HciParams {
}
