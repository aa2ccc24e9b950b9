/*
 * Maps indexes to state codes, message-type codes and Chinese labels, plays a sound for a message
 * type, and stores a float preference. getReceiveMessageType first stops and releases any earlier
 * player. With isdiff 0 and index 0 to 3, it then loads one raw sound for 0 or 1, another for 2
 * and another for 3, prepares it and starts it. Any other isdiff only returns the label.
 */
package com.lanrono.driver.mode;

import android.content.Context;
import android.media.MediaPlayer;

import com.lanrono.driver.mode.impl.DriverModeImpl;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

import java.io.IOException;

public class DriverInitMode implements DriverModeImpl {
	private Context mContext;
	
	public DriverInitMode(Context context) {
		mContext = context;
	}
	/**
	 * Index 0 gives 2 and index 1 gives 1. Any other index throws ArrayIndexOutOfBoundsException,
	 * and the same applies to msgtype past index 2.
	 */
	private int[] state = new int[] { 2, 1 };
	private int[] msgtype = new int[] { 3, 1, 2 };
	private MediaPlayer player;

	@Override
	public int getState(int i) {
		return state[i];
	}

	@Override
	public int getMsgtype(int i) {
		return msgtype[i];
	}

	@Override
	public String getReceiveMessageType(int i, Context mContext,int isdiff) {
		String msgString = "";
		// Stops and releases the previous sound before the player is replaced.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		// Only isdiff 0 creates a player. In each case below, that placeholder is released and
		// replaced by one created from a raw resource.
		if (isdiff == 0) {
			player = new MediaPlayer();
		}
		switch (i) {
		case 0:
		case 1:
			if (isdiff == 0) {
				player.release();
				player = MediaPlayer.create(mContext, R.raw.all);
			}
			msgString = "全部";
			break;
		case 2:
			if (isdiff == 0) {
				player.release();
				player = MediaPlayer.create(mContext, R.raw.shishi);
			}
			msgString = "实时";
			break;
		case 3:
			if (isdiff == 0) {
				player.release();
				player = MediaPlayer.create(mContext, R.raw.yuyue);
			}
			msgString = "预约";
			break;
		}
		// IllegalStateException and IOException from prepare() are both swallowed.
		// MediaPlayer.create already returns a prepared player, so prepare() on it can throw the
		// former.
		try {
			if (player != null) {
				player.prepare();
			}

		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		if (isdiff == 0) {
			player.start();
		}
		return msgString;
	}

	@Override
	public String getUserState(int i) {
		String userState = null;
		// 0 and 1 give 已开, 2 gives 已关, and any other index returns null.
		switch (i) {
		case 0:
		case 1:
			userState = "已开";
			break;
		case 2:
			userState = "已关";
			break;
		}
		return userState;
	}
	@Override
	public void setMonryFalot(float mShangFan) {
		PreferencesUtils.setFloatPreference(mContext, "ShangFloat", mShangFan);
	}

}
