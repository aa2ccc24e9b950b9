// Stand-in for the HCI cloud SDK's player base (com.sinovoice.hcicloudsdk.player.TTSCommonPlayer):
// the player states and the events a player reports to its TTSPlayerListener.
package com.sinovoice.hcicloudsdk.player;

public abstract class TTSCommonPlayer {
	public static final int PLAYER_STATE_NOT_INIT = 0;
	public static final int PLAYER_STATE_IDLE = 1;
	public static final int PLAYER_STATE_PLAYING = 2;

	public enum PlayerEvent {
		PLAYER_EVENT_BEGIN, PLAYER_EVENT_PROGRESS, PLAYER_EVENT_END
	}
}
