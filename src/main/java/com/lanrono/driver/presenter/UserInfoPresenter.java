/*
 * Loads the driver's avatar and submits edits to the profile. Images are looked up first in the
 * view's memory cache, then its file cache, then downloaded, and each hit at a slower level is
 * copied into the faster caches. Profile fields go out in a single post, with the head image
 * attached when one is given. The presenter is its own observer: it shows a "submitting" dialog on
 * start and hides it on every outcome, and on success clears the picture folder and moves to the
 * next page.
 */
package com.lanrono.driver.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageGetFromHttp;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.view.UserInfoView;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class UserInfoPresenter implements NetManager.JSONObserver {
	private final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory() + "/pinche/image/";
	private UserInfoView infoView;

	public UserInfoPresenter(UserInfoView infoView) {
		this.infoView = infoView;
	}

	/**
	 * Runs the lookup on a new thread and drops the bitmap, so only the caches are filled; a null
	 * url does nothing, and exceptions are printed.
	 */
	public void downloadHead(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (url != null) {
					try {
						getBitmap(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Does network I/O on the calling thread when both caches miss, so call it off the main
	 * thread; it returns null when the download also fails, and then nothing is cached.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap result = infoView.getMemortCache().getBitmapFromCache(url);
		if (result == null) {
			result = infoView.getfileCache().getImage(url);
			if (result == null) {
				result = ImageGetFromHttp.downloadBitmap(url);
				if (result != null) {
					infoView.getfileCache().saveBitmap(result, url);
					infoView.getMemortCache().addBitmapToCache(url, result);
				}
			} else {
				infoView.getMemortCache().addBitmapToCache(url, result);
			}
		}
		return result;
	}

	public void upuserinfo(Context mContext, String sex, String mail,
			String profession, String Educational, String sign, String alias,
			String lable, String birthday, File path) {
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getinfo(AppContext.getUserKey(),
				AppContext.getUserid(), sign, sex, mail, profession,
				Educational, lable, alias, birthday);
		// The head file is attached only when one is given; if param.put throws
		// FileNotFoundException, the upload flag is not set and the post still goes out.
		if (path != null) {
			if (!path.equals("")) {
				try {
					param.put("head", path);
					param.setUploadPictures(true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		param.inithttppost(mContext, "subdriverusermsg", data, this);
	}

	@Override
	public void success(JSONObject object) {
		infoView.showDialog(false, "");
		ReturnMode model = MyData.getPerson(object.toString(),
				ReturnMode.class);
		if (model.getSuccess()) {
			// On success the picture save folder of SelectPictureDialog is passed to
			// UIHelper.deletUpImagePath before the view moves on; a failed reply shows the server
			// message instead.
			UIHelper.deletUpImagePath(new File(SelectPictureDialog.FILE_SAVEPATH));
			infoView.nextPage();
		} else {
			infoView.showToas(model.getMsg());
		}
	}

	@Override
	public void failure(String error) {
		infoView.showDialog(false, "");
	}

	@Override
	public void success(String content) {
		infoView.showDialog(false, "");
	}

	@Override
	public void onstart() {
		infoView.showDialog(true, "正在提交");
	}
}
