/*
 * Lets the user pick a proof image for one of four material slots and returns its path to the
 * caller. initView wires the back button and four equally tall image tiles. Tapping a tile gives
 * the shared SelectPictureDialog a view info from 4 to 7 and shows it. onActivityResult takes
 * either the dialog's picture (request 1000) or a returned intent's path extra (request 1001),
 * puts it in an imagepath extra, sets RESULT_OK and finishes.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.customview.SelectPictureDialog;
import com.example.lanrono_driver.R;

import java.io.File;

public class UploadMaterial extends BaseActivity implements View.OnClickListener {

	private SelectPictureDialog mSelectPictureDialog;
	@Override
	public void initContentView()
	{
		setContentView(R.layout.uploadmaterial);
	}

	@Override
	public void initView()
	{
		ImageView mingpian=(ImageView)findViewById(R.id.uploadmaterial_mingpain);
		ImageView gongpai=(ImageView)findViewById(R.id.uploadmaterial_gongpai);
		ImageView zaizhi=(ImageView)findViewById(R.id.uploadmaterial_zaizhi);
		ImageView other=(ImageView)findViewById(R.id.uploadmaterial_qita);

		TextView title=(TextView)findViewById(R.id.titlebar_title);
		RelativeLayout back=(RelativeLayout)findViewById(R.id.titlebar_back);
		back.setOnClickListener(this);
		mingpian.setOnClickListener(this);
		gongpai.setOnClickListener(this);
		zaizhi.setOnClickListener(this);
		other.setOnClickListener(this);
		title.setText("上传材料证明");

		// The dialog is created once and reused for all four tiles; only the view info passed
		// before show() differs between them.
		mSelectPictureDialog = new SelectPictureDialog(mContext);

		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mingpian.getLayoutParams(); //取控件当前的布局参数 
		// Each tile's height becomes one third of the display height; a 1920-pixel-tall display,
		// for example, gives 640-pixel tiles.
		linearParams.height = getWindowManager().getDefaultDisplay().getHeight()/3;// 控件的高设成屏幕高度的1/3 

		LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) gongpai.getLayoutParams(); //取控件当前的布局参数 
		linearParams2.height = getWindowManager().getDefaultDisplay().getHeight()/3;// 控件的高设成屏幕高度的1/3 

		LinearLayout.LayoutParams linearParams3 =(LinearLayout.LayoutParams) zaizhi.getLayoutParams(); //取控件当前的布局参数 
		linearParams3.height = getWindowManager().getDefaultDisplay().getHeight()/3;// 控件的高设成屏幕高度的1/3 

		LinearLayout.LayoutParams linearParams4 =(LinearLayout.LayoutParams) other.getLayoutParams(); //取控件当前的布局参数 
		linearParams4.height = getWindowManager().getDefaultDisplay().getHeight()/3;// 控件的高设成屏幕高度的1/3 


	}

	@Override
	public void initPresenter()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.uploadmaterial_mingpain:
			mSelectPictureDialog.setDialogViewInfo(4);
			mSelectPictureDialog.show();
			break;
		case R.id.uploadmaterial_gongpai:
			mSelectPictureDialog.setDialogViewInfo(5);
			mSelectPictureDialog.show();
			break;
		case R.id.uploadmaterial_zaizhi:
			mSelectPictureDialog.setDialogViewInfo(6);
			mSelectPictureDialog.show();
			break;
		case R.id.uploadmaterial_qita:
			mSelectPictureDialog.setDialogViewInfo(7);
			mSelectPictureDialog.show();
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 goes ahead even without an intent, because its path comes from the dialog;
		// every other request needs data.
		if (requestCode != 1000  && data == null) {
			return;
		}
		if (requestCode == 1000) {
			try
			{
				// A path that is set but names no existing file ends handling with no result. A
				// null or empty path skips the check and is still returned in the extra.
				final String imagepath = mSelectPictureDialog.getProtraitPath();
				if(null != imagepath && !"".equals(imagepath)){
					File file = new File(imagepath);
					if(!file.exists()){
						return;
					}
				}
				Intent intent = new Intent();
				
				intent.putExtra("imagepath",imagepath);
				setResult(RESULT_OK, intent);
				finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}else if(requestCode == 1001 && data != null){
			try
			{
				// The path comes from the returned intent's path extra and follows the same
				// existence rule as the request 1000 branch.
				final String imagepath = data.getStringExtra("path");
				if(null != imagepath && !"".equals(imagepath)){
					File file = new File(imagepath);
					if(!file.exists()){
						return;
					}
				}
				
				Intent intent = new Intent();
				
				intent.putExtra("imagepath",imagepath);
				setResult(RESULT_OK, intent);
				finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

}
