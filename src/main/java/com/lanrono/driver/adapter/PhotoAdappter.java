/*
 * Supplies the cells of a photo grid in which the first cell launches the camera and every other
 * cell opens a full-screen viewer for its photo. The constructor inserts a placeholder item at
 * index 0 of the list it is given, so the caller's own list changes and grid positions line up
 * with it. A camera capture is written to a timestamped file in the app's save directory. That
 * path is kept so the activity can read it through getProtraitPath once the result arrives. Both
 * launches go through the hosting Activity with request codes 0x01 and 1001, so context must be an
 * Activity.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lanrono.driver.activity.MyImageView;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.bean.PhotoAlbum;
import com.lanrono.driver.bean.PhotoItem;
import com.example.lanrono_driver.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhotoAdappter extends BaseAdapter{
	private Context context;
	private PhotoAlbum aibum;
	private List<PhotoItem> gl_arr;
	/**
	 * Set only by getCameraTempFile, so it is null until the camera cell has been tapped while
	 * external storage is mounted; afterwards it holds the most recently generated path.
	 */
	private String protraitPath;
	
	/**
	 * Not used for display here; it is passed unchanged to the viewer as the "type" extra.
	 */
	private int type = 0;

	public PhotoAdappter(Context context, PhotoAlbum aibum,List<PhotoItem> gl_arr,int type) {
		super();
		this.context = context;
		this.aibum = aibum;
		this.gl_arr = gl_arr;
		// first cell is the camera entry
		PhotoItem photo = new PhotoItem(0,"",0L);
		// Inserting at index 0 shifts every existing photo by one, so grid position N shows photo
		// N-1 of the original list; building a second adapter on the same list inserts another
		// placeholder.
		gl_arr.add(0, photo);
		
		this.type = type;
	}

	@Override
	public int getCount() {
		// When gl_arr is null, the count and items come from the album's bit list instead.
		return gl_arr==null?aibum.getBitList().size():gl_arr.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		return gl_arr==null? aibum.getBitList().get(position):gl_arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhotoGridItem item;
		// Recycled cells are reused, so camera visibility and listeners are set again on every
		// bind; a reused cell may previously have been the camera cell.
		if(convertView==null){
			item = new PhotoGridItem(context);
			item.setLayoutParams(new AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		} else{
			item = (PhotoGridItem) convertView;
		}
		if(position==0){
			item.getMcamera().setVisibility(View.VISIBLE);
			item.getMcamera().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
					// EXTRA_OUTPUT tells the camera app where to save the image; when storage is
					// not mounted the URI passed is null.
					camera.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
					((Activity)context).startActivityForResult(camera, 0x01);
					((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			});
		}else{
			item.getMcamera().setVisibility(View.GONE);
			
			// The listener captures this call's final position, so it is replaced on each bind to
			// match the cell's current photo.
			item.getImageView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inten = new Intent(context, MyImageView.class);
					// Indexing gl_arr directly already accounts for the placeholder, so the path
					// belongs to the tapped cell.
					inten.putExtra("image_path", gl_arr.get(position).getPath());
					inten.putExtra("type", type);
					((Activity)context).startActivityForResult(inten, 1001);
					((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			});
			if(gl_arr==null){
				boolean flag = aibum.getBitList().get(position).isSelect();
				item.setChecked(flag);
			}
		}
        
		return item;
	}

	public String getProtraitPath() {
		return protraitPath;
	}

	private Uri getCameraTempFile() {
		Uri uri=null;
		// A file URI is only produced while external storage is mounted; otherwise null is
		// returned and protraitPath keeps its previous value.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File savedir = new File(AppCofig.FILE_SAVEPATH);
			if(!savedir.exists()){savedir.mkdirs();}
			// The pattern yields a 14-digit, second-resolution stamp, so two captures within the
			// same second get the same file name.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String cropFileName = "time_camera_" + timeStamp + ".jpg";
			// The directory constant and the file name are joined with no separator added, so the
			// file lands inside the directory only if the constant ends with one.
			protraitPath = AppCofig.FILE_SAVEPATH + cropFileName;
			System.out.println(protraitPath);
			uri = Uri.fromFile(new File(protraitPath));
		}
		return uri;
	}
}
