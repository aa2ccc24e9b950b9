/*
 * Focusable popup listing PhotoAlbum entries through an inner adapter. A click first marks that
 * album as selected and redraws the list, then tells the listener if one is set. The selection is
 * kept by object identity in mSelected, and covers load through the shared ImageLoader at 100
 * pixels.
 */
package com.lanrono.driver.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.bean.PhotoAlbum;

import java.util.List;

/**
 * 选相册的弹出窗：列出各相册的封面、名称和张数，点选一项后交给 OnImageDirSelectedListener。
 * contentView 里要有 ListView id_list_dir。
 */
public class ListImageDirPopupWindow extends PopupWindow {
	private final List<PhotoAlbum> mAlbums;
	private final DirAdapter mAdapter;
	private OnImageDirSelectedListener mImageDirSelected;
	/** 当前选中的相册，显示勾选标记 */
	private PhotoAlbum mSelected;

	public ListImageDirPopupWindow(int width, int height, List<PhotoAlbum> datas, View convertView) {
		// A background must be set for outside touches to close the window on older platforms, so
		// a fully transparent one is used.
		super(convertView, width, height, true);
		mAlbums = datas;
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		ListView listView = (ListView) convertView.findViewById(R.id.id_list_dir);
		mAdapter = new DirAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection is updated before the listener runs, so a listener that calls select
				// again overrides it.
				select(mAlbums.get(position));
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(mAlbums.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelectedListener listener) {
		this.mImageDirSelected = listener;
	}

	/** 标出当前相册；null 表示都不标 */
	public void select(PhotoAlbum album) {
		mSelected = album;
		mAdapter.notifyDataSetChanged();
	}

	public interface OnImageDirSelectedListener {
		void selected(PhotoAlbum album);
	}

	private class DirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAlbums == null ? 0 : mAlbums.size();
		}

		@Override
		public PhotoAlbum getItem(int position) {
			return mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dir_item, parent, false);
			}
			PhotoAlbum album = getItem(position);
			ImageView cover = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
			// The loading image is set first so a recycled row never shows the previous album's
			// cover; the tag that loadImage sets also keeps a late load for the old album from
			// landing here.
			cover.setImageResource(R.drawable.timeline_image_loading);
			if (album.getPath() != null) {
				ImageLoader.getInstance().loadImage(album.getPath(), cover, 100);
			}
			((TextView) convertView.findViewById(R.id.id_dir_item_name_tv)).setText(album.getName());
			((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(album.getCount() + "张");
			// Compared with ==, so the check mark only appears for the same instance passed to
			// select, not for an equal copy.
			convertView.findViewById(R.id.dir_choose).setVisibility(album == mSelected ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
