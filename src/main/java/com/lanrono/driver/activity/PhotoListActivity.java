/*
 * Shows the device's images in a grid, taken from the media store and grouped into albums by
 * folder. onCreate binds the views and calls getPhotoAlbum, which queues a handler message. Once
 * onCreate has returned and albums is set, that message fills the grid through data2View and
 * builds the folder popup. Picking a folder in the popup calls selected, which rebuilds the grid.
 * A result for request 1 opens MyImageView, and MyImageView's result is passed back to the caller
 * before this screen finishes.
 */
package com.lanrono.driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.ImageLoader;
import com.lanrono.driver.adapter.ListImageDirPopupWindow;
import com.lanrono.driver.adapter.MyAdapter;
import com.lanrono.driver.adapter.PhotoAdappter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.PhotoAlbum;
import com.lanrono.driver.bean.PhotoItem;
import com.example.lanrono_driver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PhotoListActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelectedListener {

	private MyAdapter adapter;

	private PhotoAdappter mAdapter;

	private ProgressDialog mProgressDialog;

	private List<String> imgPaths = new ArrayList<String>();

	private GridView mGirdView;
	private MyAdapter mPhotoAdapter;

	private HashSet<String> mDirPaths = new HashSet<String>();

	/**
	 * 显示当前选中为多少
	 */
	private TextView mImageCount;

	private int mPicsSize;
	private File mImgDir;
	private TextView mChooseDir;

	/**
	 * 底部布局模块
	 */
	private RelativeLayout mBottomLy;

	private int mScreenHeight;

	private ListImageDirPopupWindow mListImageDirPopupWindow;

	private List<PhotoAlbum> albums = new ArrayList<PhotoAlbum>();
	private List<PhotoItem> photoItems = new ArrayList<PhotoItem>();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private void data2View() {

		for (PhotoAlbum album : albums) {

			for (PhotoItem item : album.getBitList()) {
				try {
					// The first pass keeps paths that contain DCIM past index 0, or that end in
					// one of the listed extensions. It adds to whatever photoItems already holds.
					if (item.getPath() != null && (item.getPath().indexOf("DCIM") > 0 || item.getPath().endsWith(".png") || item.getPath().endsWith(".jpeg") || item.getPath().endsWith(".JPG") || item.getPath().endsWith(".PNG"))) {
						photoItems.add(item);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		photoItems = sortImageTime(photoItems);
		imgPaths = new ArrayList<String>();
		// The marker string always sits at index 0, so every list given to MyAdapter is one longer
		// than the number of photos.
		imgPaths.add("xiangji");
		for (PhotoItem item : photoItems) {

			if (item.getPath() == null) {
				continue;
			}
			imgPaths.add(item.getPath());

		}

		// If the first pass finds 10 or fewer photos, it starts again over every album and filters
		// only by extension. For example, 7 DCIM photos lead to a grid of all jpg and png images,
		// newest first.
		if (photoItems.size() <= 10) {

			photoItems = new ArrayList<PhotoItem>();

			imgPaths = new ArrayList<String>();
			imgPaths.add("xiangji");

			for (PhotoAlbum photoAibum : albums) {

				for (PhotoItem photoAibum2 : photoAibum.getBitList()) {
					try {
						if (photoAibum2.getPath() != null && (photoAibum2.getPath().endsWith(".jpg") || photoAibum2.getPath().endsWith(".png") || photoAibum2.getPath().endsWith(".jpeg") || photoAibum2.getPath().endsWith(".JPG") || photoAibum2.getPath().endsWith(".PNG"))) {
							photoItems.add(photoAibum2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			photoItems = sortImageTime(photoItems);
			for (PhotoItem item : photoItems) {
				imgPaths.add(item.getPath());
			}

		}

		mPhotoAdapter = new MyAdapter(this, imgPaths, R.layout.grid_item, "",type);

		mGirdView.setAdapter(mPhotoAdapter);
		mChooseDir.setText("相机目录");
		// The marker entry is not a photo, so it is left out of the count.
		mImageCount.setText(imgPaths.size() - 1 + "张");
	}

	/**
	 * 按时间降序排列list集合
	 * @return 排序后的集合，传入null时返回空集合
	 */
	public List<PhotoItem> sortImageTime(List<PhotoItem> list) {
		if (list == null) {
			list = new ArrayList<PhotoItem>();
		}else{
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 0; j < list.size() - i - 1; j++) {
					long str_money1 = list.get(j).getTime();
					long str_money2 = list.get(j + 1).getTime();
					if (str_money1 < str_money2) {
						PhotoItem temp = list.get(j);
						list.set(j, list.get(j + 1));
						list.set(j + 1, temp);
					}
			}
		}
	}
		return list;
	}

	public void initImageLoader(Context context) {
	}

	/**
	 * 初始化展示文件夹的popupWindw
	 */
	private void initListDirPopupWindw() {
		// The popup fills the width and takes 70% of the screen height, so a height of 1920 pixels
		// gives 1344. It lists the same album objects that getPhotoAlbum built.
		mListImageDirPopupWindow = new ListImageDirPopupWindow((int) ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7), albums, LayoutInflater.from(this).inflate(R.layout.list_dir, null));

		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Brings the window alpha back to 1.0, undoing the 0.3 dimming set when the popup
				// opens.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		// 设置选择文件夹的回调
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_list);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;
		mContext = this;
		// The type extra defaults to 0. It is handed to each MyAdapter and forwarded to
		// MyImageView.
		type = getIntent().getIntExtra("type", 0);
		initView();
		// The handler message queued inside getPhotoAlbum is only handled after onCreate returns,
		// so data2View sees this assigned list.
		albums = getPhotoAlbum();
		initEvent();

	}

	private void initEvent() {

		mBottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the folder popup has not been built yet, the failure lands in this catch and
				// the tap does nothing.
				try {
					mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
					mListImageDirPopupWindow.select(album);
					mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

					// 设置背景颜色变暗
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = .3f;
					getWindow().setAttributes(lp);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private PhotoAlbum album;

	@Override
	public void selected(PhotoAlbum albums) {
		List<PhotoItem> photoItems = albums.getBitList();
		this.photoItems = new ArrayList<PhotoItem>();
		

		try {
			for (PhotoItem photoItem : photoItems) {
				
				if (photoItem.getPath() != null && (photoItem.getPath().endsWith(".jpg") || photoItem.getPath().endsWith(".png") || photoItem.getPath().endsWith(".jpeg") || photoItem.getPath().endsWith(".JPG") || photoItem.getPath().endsWith(".PNG"))) {
					this.photoItems.add(photoItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.photoItems = sortImageTime(this.photoItems);
		imgPaths = new ArrayList<String>();
		imgPaths.add("xiangji");
		for (PhotoItem photoItem : this.photoItems) {

			imgPaths.add(photoItem.getPath());

		}
		mPhotoAdapter = new MyAdapter(this, imgPaths, R.layout.grid_item, "", type);

		mGirdView.setAdapter(mPhotoAdapter);
		// The count label uses the album's stored count. That count includes every media-store row
		// in the folder, so it can be larger than the number of grid cells after filtering.
		mImageCount.setText(albums.getCount() + "张");

		mChooseDir.setText(albums.getName());

		mListImageDirPopupWindow.dismiss();

	}

	/**
	 * Request 1 hands the adapter's path to MyImageView. Request 1001 is MyImageView returning,
	 * and its result and data are passed on to this screen's caller. Any result other than
	 * RESULT_OK is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			if (requestCode == 1) {
				Intent inten = new Intent(this, MyImageView.class);
				inten.putExtra("image_path", mPhotoAdapter.getProtraitPath());
				inten.putExtra("type", type);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				startActivityForResult(inten, 1001);
			} else if (requestCode == 1001) {
				setResult(resultCode, data);
				finish();
			}

		}
	};

	// 媒体库查询的列
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DISPLAY_NAME, // 显示名称
			MediaStore.Images.Media.DATA, // 绝对路径
			MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, // 直接包含该图片文件的文件夹Id
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, // 直接包含该图片的文件夹名
			MediaStore.Images.Media.SIZE, // 大小
			MediaStore.Images.Media.DATE_ADDED };

	/**
	 * 查询手机内图片，按文件夹分组
	 */
	private List<PhotoAlbum> getPhotoAlbum() {
		List<PhotoAlbum> album;
		
		try {
		// 以文件夹为单位的list
		album = new ArrayList<PhotoAlbum>();
		// 媒体库查询，返回一个cursor
		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES);

		// 为了取到一个文件夹下的多个图片，遍历整个数据库
		Map<String, PhotoAlbum> countMap = new HashMap<String, PhotoAlbum>();
		// Rows are grouped by folder ID. The first row of a folder sets its name, its cover ID and
		// a count of "1". Each later row adds one to the count, which is stored as a string. The
		// album path ends up as the path of the last row read.
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			String id = cursor.getString(3);
			String dir_id = cursor.getString(4);
			String dir = cursor.getString(5);
			long imagetime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

			if (!countMap.containsKey(dir_id)) {
				// 包装
				PhotoAlbum pa = new PhotoAlbum();
				pa.setName(dir); // 文件夹名
				pa.setBitmap(Integer.parseInt(id)); // 图片id
				pa.setCount("1");
				pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path, imagetime));
				countMap.put(dir_id, pa);
				pa.setPath(path);
			} else {
				PhotoAlbum pa = countMap.get(dir_id);
				pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
				pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path, imagetime));
				pa.setPath(path);
			}
		}

		// 释放资源
		cursor.close();
		// Albums come out in HashMap key order, which does not follow the order of the query.
		for (String key : countMap.keySet()) {
			album.add(countMap.get(key));
		}

		
		// The message is only sent when the query succeeds. On failure the grid and popup are
		// never filled.
		mHandler.sendEmptyMessage(0);
		
	} catch (Exception e) {
		// Any failure, such as a null cursor or an ID that does not parse, shows a toast and
		// returns an empty list.
		AppContext.Toast(mContext, "相册打开失败");
		album = new ArrayList<PhotoAlbum>();
		
	}
		return album;
	}

	int totalCount = 0;

	/*
	 * 为View绑定数据
	 */
	private Handler mHandler = new Handler() {

		// Runs on the main thread because the Handler is created in a field initializer on the
		// activity's thread.
		public void handleMessage(android.os.Message msg) {

			data2View();
			initListDirPopupWindw();

		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (adapter != null) {
			adapter = null;
		}
		if (albums != null) {
			albums = null;
		}
		try {
			// ImageLoader is a shared singleton. Stopping it here affects any other user of it,
			// and errors from stopping are only logged.
			ImageLoader.getInstance().stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initView() {
		// initImageLoader has an empty body, so only the four view lookups have any effect.
		initImageLoader(mContext);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_lyy);
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void initContentView() {

	}

}
