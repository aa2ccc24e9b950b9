// Stand-in for the HCI cloud SDK's player callback (com.sinovoice.hcicloudsdk.player.TTSPlayerListener).
package com.sinovoice.hcicloudsdk.player;

public interface TTSPlayerListener {
	void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event);

	void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int from, int to);

	void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorCode);
}
