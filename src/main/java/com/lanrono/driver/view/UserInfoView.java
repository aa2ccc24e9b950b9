/*
 * Contract for a profile screen: it supplies the user name, user info and image caches, and it
 * shows a bitmap, launches crop and camera intents, moves on, shows toasts and toggles a message
 * dialog.
 */
package com.lanrono.driver.view;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lanrono.driver.activity.UserInfo;
import com.lanrono.driver.util.ImageFileCache;
import com.lanrono.driver.util.ImageMemoryCache;

public interface UserInfoView {
	
	public String getUserName();
	
	public UserInfo getUserinfo();
	
	public void setImageBitmap(Bitmap bm);
	
	public ImageFileCache getfileCache();
	
	public ImageMemoryCache getMemortCache();

	public void startActionCrop(Intent data);
	
	public void startCamera(Intent intent);
	
	public void nextPage();
	
	public void showToas(String msg);

	public void showDialog(boolean b, String msg);

}
