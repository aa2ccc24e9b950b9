/*
 * Renders a list of strings through a view holder, highlighting one chosen row and, for one list
 * type, showing a color swatch beside each row. The highlighted index post is fixed at
 * construction. The row at that position gets red text and a visible marker image, and every other
 * row gets black text with the marker hidden. When type is 22, rows 0 through 9 show a swatch
 * taken from the color table by position.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lanrono_driver.R;

import java.util.List;

public class RegisterAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> mlist;
	/**
	 * The default -1 matches no row, so nothing is highlighted.
	 */
	private int post = -1;
	private int type = 0;
	/**
	 * Ten entries, indexed by row position and used only when type is 22.
	 */
	private String[] color = {

			"#ff0000" ,"#0000ff","#000000","#DdDDDD",
			"#E6e8fa","#ffff00","#7b6a84","#009944","#7ecef4","#fbd04d"
	
	
	};
	public RegisterAdapter(Context mConext,List<String> list,int post,int type){
		this.mContext = mConext;
		this.mlist = list;
		this.post = post;
		this.type = type;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cViewHolder;
		// Inflates the row once and caches its child views in the tag, so recycled rows skip
		// findViewById.
		if(convertView == null){
			convertView = (View)((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.register_item, null);
			cViewHolder = new ViewHolder();
			cViewHolder.img = (ImageView) convertView.findViewById(R.id.register_item_img);
			cViewHolder.connent = (TextView) convertView.findViewById(R.id.register_item_tv);
			cViewHolder.imgcolor = (TextView) convertView.findViewById(R.id.register_color_item_tv);
			convertView.setTag(cViewHolder);
		}else{
			cViewHolder = (ViewHolder) convertView.getTag();
		}
		 cViewHolder.connent.setText(mlist.get(position));
		 // type 22 shows a color swatch for the first ten entries
		 if(type==22){
			 // The table has ten colors, so for example position 9 gets "#fbd04d" while position
			 // 10 and beyond hide the swatch.
			 if(position>=10){
				 cViewHolder.imgcolor.setVisibility(View.GONE);
			 }else{
				 cViewHolder.imgcolor.setVisibility(View.VISIBLE);
				 cViewHolder.imgcolor.setBackgroundColor(Color.parseColor(color[position]));
			 }
		 }else{
			 // Hiding the swatch explicitly keeps a recycled row from showing one left over from
			 // an earlier bind.
			 cViewHolder.imgcolor.setVisibility(View.GONE);
		 }
		 
		 // Both branches set text color and marker visibility, so a reused row never keeps an
		 // earlier highlight.
		 if(post == position){
			 cViewHolder.connent.setTextColor(mContext.getResources().getColor(R.color.red));
			 cViewHolder.img.setVisibility(View.VISIBLE);
		 }else{
			 cViewHolder.connent.setTextColor(mContext.getResources().getColor(R.color.text_black));
			 cViewHolder.img.setVisibility(View.GONE);
		 }
		return convertView;
	}
	class ViewHolder{
		ImageView img;
		TextView connent;
		TextView imgcolor;
	}

}
