// Stand-in for the HCI cloud SDK's speech player (com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer):
// a silent device. init makes it idle; play "speaks" the text on its own thread at about four
// characters a second without sound, reporting begin, progress per character and end to the
// listener; stop ends the sentence at once and reports its end.
package com.sinovoice.hcicloudsdk.android.tts.player;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

public class TTSPlayer extends TTSCommonPlayer {
	private static final long MS_PER_CHAR = 250;

	private TTSPlayerListener listener;
	private int state = PLAYER_STATE_NOT_INIT;
	/** The thread speaking the current sentence; null when none. */
	private Thread speaking;

	public synchronized void init(String initConfig, TTSPlayerListener listener) {
		this.listener = listener;
		state = PLAYER_STATE_IDLE;
	}

	public synchronized int getPlayerState() {
		return state;
	}

	public synchronized boolean canStop() {
		return state == PLAYER_STATE_PLAYING;
	}

	/** Plays only from the idle state; the config (voice, speed...) does not change the silence. */
	public void play(final String text, String config) {
		final TTSPlayerListener l;
		Thread t;
		synchronized (this) {
			if (state != PLAYER_STATE_IDLE) {
				throw new IllegalStateException("player state " + state);
			}
			state = PLAYER_STATE_PLAYING;
			l = listener;
			t = new Thread("TTSPlayer") {
				@Override
				public void run() {
					int length = text == null ? 0 : text.length();
					for (int i = 0; i < length; i++) {
						try {
							Thread.sleep(MS_PER_CHAR);
						} catch (InterruptedException e) {
							return; // stopped: stop() has reported the end
						}
						if (!isCurrent(this)) {
							return;
						}
						l.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, i, i + 1);
					}
					if (finish(this)) {
						l.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
					}
				}
			};
			speaking = t;
		}
		l.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_BEGIN);
		t.start();
	}

	public void stop() {
		Thread t;
		TTSPlayerListener l;
		synchronized (this) {
			t = speaking;
			l = listener;
			if (t == null || !finish(t)) {
				return;
			}
		}
		t.interrupt();
		l.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
	}

	private synchronized boolean isCurrent(Thread t) {
		return speaking == t;
	}

	/** Ends the sentence spoken by t; false when t is no longer the current one. */
	private synchronized boolean finish(Thread t) {
		if (speaking != t) {
			return false;
		}
		speaking = null;
		state = PLAYER_STATE_IDLE;
		return true;
	}
}
