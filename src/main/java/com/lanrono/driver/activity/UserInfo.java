/*
 * Activity that loads, shows and edits a driver's profile: the name, gender, head image,
 * occupation, education, birthday, emotional status, age range and labels. initViews sends a
 * getdriverusermsg request, and the observer parses the reply into fields and two label lists
 * before posting message 120 to the handler. The handler then fills the views on the main thread
 * and builds the label views through init(). Chosen labels live in list, mirrored by chips in
 * lable, and recommended labels live in list1, mirrored by lable1; each view's id is its list
 * index. Pickers and photo screens answer through onActivityResult, and saveInfo collects
 * everything for UserInfoPresenter.upuserinfo.
 */
package com.lanrono.driver.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.DateTimePickDialog;
import com.lanrono.driver.adapter.SeatSelectDialog;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.Lable;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.bean.UserInfoModel;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.presenter.UserInfoPresenter;
import com.lanrono.driver.util.ImageDownloader;
import com.lanrono.driver.util.ImageFileCache;
import com.lanrono.driver.util.ImageGetFromHttp;
import com.lanrono.driver.util.ImageMemoryCache;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.RoundAngleImageView;
import com.lanrono.driver.view.Label;
import com.lanrono.driver.view.UserInfoView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the UserInfoView that the presenter calls back for caches, toasts, the loading dialog,
 * starting camera or crop screens and finishing. It is also the click listener for the title-bar
 * save, the head image, the picker rows, the add-label button and the refresh button.
 */
public class UserInfo extends BaseActivity implements OnClickListener,UserInfoView{
	/**	头像*/
	private RoundAngleImageView headImage;
	/**用户名**/
	private EditText userName;
	/**电话号码**/
	private TextView phoneNum;
	/**男*/
	private TextView man;
	/**女*/
	private TextView women;
	/**男女彩区域*/
	private RelativeLayout manArea;
	/** 女性彩区域*/
	private RelativeLayout womenArea;
	
	/**
	 * Raw profile values that the observer copies from the getdriverusermsg reply and that case
	 * 120 of the handler writes into the views.
	 */
	private  String birthdays;
	private  String sex;
	private  String head;
	private  String name;
	private  String emotionalStatus;
	private  String educations;
	private  String occupations;
	private  String phone;
	private  String YearArea;
	private  int id;
	/**
	 * When true, case 120 disables the name field.
	 */
	private  boolean isname;
	private UserInfoPresenter infoPresenter;
	private SelectPictureDialog mSelectPictureDialog;
	private final int PIC = 1;
	private final int PHO = 2;
	/**职业*/
	private RelativeLayout mOccupationRy;
	private TextView mOccupationTv;
	/**学历*/
	private  RelativeLayout mEducationRy;
	private TextView mEducationTv;
	/** 生日 */
	private  RelativeLayout mBirthdayRy;
	private TextView mBirthdayTv;
	/** 情感状态 */
	private  RelativeLayout mEmotionRy;
	private TextView mEmotionTv;
	private TextView mEmailTv;
	/**
	 * Request codes passed to startActivityForResult and matched as case labels in
	 * onActivityResult, so they must stay distinct from 0, 1, 7 and 1001 used there.
	 */
	private final int occupation=101;
	private final int  education=102;
	private final int  birthday=103;
	private final int  emotion=104;
	/**  司机新头像路径 */
	private String mDriverNewHeadPath="";
	private Bitmap bitmap;
	private UserInfoModel mUserInfo;
	private Context context;
	private EditText addlable;
	private String datas; 
	private LoadingDialog pgdialog;
	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;
	/**
	 * Gender flags read by saveInfo; the gender-area taps set exactly one of them.
	 */
	private boolean sex_man,sex_women;
	private ImageView refreshimg;  
	/**
	 * Initial text for DateTimePickDialog. It stays empty until a non-empty birthday is rewritten
	 * into it in onClick.
	 */
	private String initStartDateTime="";
	/**
	 * Chosen labels. Entries are never removed, and deleting a chip only clears isselect, so each
	 * entry's index stays equal to its chip's view id.
	 */
	private List<Lable> list=new ArrayList<Lable>();
	/**
	 * Recommended labels of the current page; each TextView in lable1 carries its index here as
	 * id.
	 */
	private List<Lable> list1=new ArrayList<Lable>();
	/**
	 * Age-range options. Their indexes double as handler message codes that set the age text.
	 */
	private List<String>agelist=new ArrayList<String>();
	/**
	 * Next recommended-label page to request and the page count from the last reply; onClick wraps
	 * indexpage back to 1 once it passes pagecount.
	 */
	private int indexpage=1;
	private int pagecount=0;
	private Label lable;
	private Label lable1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed on entry even though the name field is an EditText.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.user_info);
		setTitle("车主信息", "保存",this);
		setPageName("UserInfo");
		context=this;
		memoryCache=new ImageMemoryCache(this);
		fileCache=new ImageFileCache();
		infoPresenter=new UserInfoPresenter(this);
		mSelectPictureDialog=new SelectPictureDialog(context);
		initViews();
		// Order matters: the handler maps message codes 0 to 3 onto this list by index.
		agelist.add("60后");
		agelist.add("70后");
		agelist.add("80后");
		agelist.add("90后");
	}
	
	/**
	 * Binds views, wires listeners and starts the profile request, whose reply reaches observer
	 * and ends in handler message 120.
	 */
	private  void  initViews(){
		LinearLayout refresh=(LinearLayout) findViewById(R.id.refresh);
		LinearLayout agelayout=(LinearLayout) findViewById(R.id.agelayout);
		addlable=(EditText) findViewById(R.id.edit);
		refreshimg=(ImageView) findViewById(R.id.refreshimg);
		ImageView add=(ImageView) findViewById(R.id.addlable);
		lable=(Label) findViewById(R.id.label);
		lable1=(Label) findViewById(R.id.label1);
		headImage = (RoundAngleImageView)this.findViewById(R.id.headImage);
		userName = (EditText)this.findViewById(R.id.userName);
		phoneNum = (TextView)this.findViewById(R.id.phoneNum);
		headImage.setOnClickListener(this);
		refresh.setOnClickListener(this);
		man = (TextView)this.findViewById(R.id.man);
		women = (TextView)this.findViewById(R.id.women);
		mOccupationRy=(RelativeLayout) findViewById(R.id.user_info_occupation_ry);
		mEducationRy=(RelativeLayout) findViewById(R.id.user_info_education_ry);
		mBirthdayRy=(RelativeLayout) findViewById(R.id.user_info_birthday_ry);
		mEmotionRy=(RelativeLayout) findViewById(R.id.user_info_emotion_ry);
		mOccupationTv=(TextView) findViewById(R.id.user_info_occupation_connent_tv);
		mEducationTv=(TextView) findViewById(R.id.usetinfo_education_con_tv);
		mBirthdayTv=(TextView) findViewById(R.id.usetinfo_birthday_con_tv);
		mEmotionTv=(TextView) findViewById(R.id.usetinfo_emotion_con_tv);
		mEmailTv=(TextView) findViewById(R.id.user_info_email_ed);
		headImage=(RoundAngleImageView) findViewById(R.id.headImage);
		mOccupationRy.setOnClickListener(this);
		mEducationRy.setOnClickListener(this);
		mBirthdayRy.setOnClickListener(this);
		mEmotionRy.setOnClickListener(this);
		agelayout.setOnClickListener(this);
		add.setOnClickListener(this);
		manArea = (RelativeLayout)this.findViewById(R.id.man_area);
		// The two gender taps keep the flags exclusive and swap the highlight drawables.
		manArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sex_man=true;
				sex_women=false;
				man.setBackgroundResource(R.drawable.boy_choose);
				women.setBackgroundResource(R.drawable.girl_grey);
				
			}
		});
		womenArea = (RelativeLayout)this.findViewById(R.id.women_area);
		womenArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sex_man=false;
				sex_women=true;
				man.setBackgroundResource(R.drawable.boy_grey);
				women.setBackgroundResource(R.drawable.girl_choose);
			}
		});
		mEmailTv.setOnClickListener(this);
		// Stopped by stopLoadingViewDelay when the observer's success callback runs.
		loadingView();
		ParamRequest param=new ParamRequest();
		// Request body built from the stored user key and id; the defaults are null for a missing
		// key and 0 for a missing id.
		String data=DriverConnect.getroute(PreferencesUtils.getStringPreference(getApplicationContext(),"mUserKey",null),
				PreferencesUtils.getIntPreference(getApplicationContext(),"mUserId",0));
		param.inithttppost(mContext, "getdriverusermsg", data, observer);  
	}
	/**
	 * Builds chips for the chosen labels and views for the recommended labels from the lists the
	 * observer filled; called from handler case 120. Each view id is its list index, which the
	 * click handlers use to find its Lable.
	 */
	private void init(){
		ViewGroup.MarginLayoutParams lp =
			     new ViewGroup.MarginLayoutParams(
			         ViewGroup.LayoutParams.WRAP_CONTENT,
			         ViewGroup.LayoutParams.WRAP_CONTENT);
		  // The sizes are 26 dp tall with 10 dp right and top gaps. At density 2.0 that gives 52,
		  // 20 and 20 px.
		  lp.height=dip2px(mContext, 26);
		  lp.leftMargin=0;
		  lp.rightMargin=dip2px(mContext, 10);
		  lp.topMargin=dip2px(mContext, 10);
		  lp.bottomMargin=0;
		  for(int i=0;i<list.size();i++){
				  LinearLayout layout=new LinearLayout(this);
				  layout.setId(i);
				  layout.setOrientation(LinearLayout.HORIZONTAL);
				  layout.setGravity(Gravity.CENTER);
				  layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.lableview4));
				  TextView view=new TextView(this);
				  view.setGravity(Gravity.CENTER);
				  view.setText(list.get(i).getContent());
				  view.setVisibility(View.VISIBLE);
				  view.setTextSize(11);
				  view.setPadding(0, 0, dip2px(mContext, 5), 0);
				  view.setTextColor(getResources().getColor(R.color.personal_text_gray));
				  
				ImageView image= new ImageView(this);
				image.setImageResource(R.drawable.biaoqian_del);
				image.setLayoutParams(new LayoutParams(dip2px(mContext,17), dip2px(mContext,17)));
				layout.addView(view);
				layout.addView(image);
					  lable.addView(layout,lp);
					  layout.setOnClickListener(listener);
		  }
			  for(int i=0;i<list1.size();i++){
				  TextView view=new TextView(this);
				  view.setId(i);
				  view.setGravity(Gravity.CENTER);
				  view.setText(list1.get(i).getContent());
				  view.setVisibility(View.VISIBLE);
				  view.setTextColor(getResources().getColor(R.color.personal_text_gray));
				  view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lableview2));
				  lable1.addView(view,lp);
				  // A recommendation is added as a chip only while fewer than six chips are shown.
				  // Its isselect flag in list1 stops the same recommendation being added twice.
				  view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(lable.getChildCount()>=6){
							AppContext.Toast(mContext, "最多可以设置6个标签");
							return ;
						}
						if(!list1.get(arg0.getId()).isselect()){
							list1.get(arg0.getId()).setIsselect(true);
							addlable(list1.get(arg0.getId()).getContent(),2);
						}
					}
				});
			  }
		  
	}
	/**
	 * Rebuilds only the recommended labels after a refresh. Unlike init, its click handler also
	 * refuses a recommendation whose text matches a chosen label that is still selected.
	 */
	private void init1(){
		ViewGroup.MarginLayoutParams lp =
			     new ViewGroup.MarginLayoutParams(
			         ViewGroup.LayoutParams.WRAP_CONTENT,
			         ViewGroup.LayoutParams.WRAP_CONTENT);
		  lp.height=dip2px(mContext, 26);
		  lp.leftMargin=0;
		  lp.rightMargin=dip2px(mContext, 10);
		  lp.topMargin=dip2px(mContext, 10);
		  lp.bottomMargin=0;
			  for(int i=0;i<list1.size();i++){
				  TextView view=new TextView(this);
				  view.setId(i);
				  view.setGravity(Gravity.CENTER);
				  view.setText(list1.get(i).getContent());
				  view.setVisibility(View.VISIBLE);
				  view.setTextColor(getResources().getColor(R.color.personal_text_gray));
				  view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lableview2));
				  lable1.addView(view,lp);
				  view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(lable.getChildCount()>=6){
							AppContext.Toast(mContext, "最多可以设置6个标签");
							return ;
						}
						
						// Stops when the text already exists as a selected chosen label, for
						// example one typed by hand or loaded from the profile.
						for(int i=0;i<list.size();i++){
							if(list1.get(arg0.getId()).getContent().equals(list.get(i).getContent())&&list.get(i).isselect()){
								return;
							}
						}
						if(!list1.get(arg0.getId()).isselect()){
							list1.get(arg0.getId()).setIsselect(true);
							addlable(list1.get(arg0.getId()).getContent(),2);
						}

					}
				});
			  }
			  
	}
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
   public   int dip2px(Context context, float dpValue) {  
            // Adds 0.5 before truncating so the result rounds to nearest: 17 dp at density 1.5 is
            // 25.5, which becomes 26.
            final float scale = context.getResources().getDisplayMetrics().density;  
            return (int) (dpValue * scale + 0.5f);  
    }
	
	
	
	/**
	 * Listener for the DatePickerDialog built in onCreateDialog; it stores the picked date and
	 * rewrites the birthday text.
	 */
	private  DatePickerDialog.OnDateSetListener mDateSetListener= new  DatePickerDialog.OnDateSetListener(){

		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
			
		};
		
		
		 static final int DATE_DIALOG_ID = 0;
		    private int mYear,mMonth,mDay;
		    /**
		     * DatePicker months are zero-based, so one is added back. Year 1990, month 4, day 7
		     * displays as "1990-5-7 " with a trailing space.
		     */
		    private void updateDisplay() {
		        mBirthdayTv.setText(
		            new StringBuilder()
		               .append(mYear).append("-")
		                    .append(mMonth + 1).append("-")
		                    .append(mDay).append(" "));
		    }
		    @Override
		    protected Dialog onCreateDialog(int id) {
		        switch (id) {
		        case DATE_DIALOG_ID:
		            return new DatePickerDialog(this,
		                        mDateSetListener,
		                        mYear, mMonth, mDay);
		        }
		        return null;
		    }
	
		    
		/**
		 * Fills the views from mUserInfo and parses its birthday into the date fields. Any
		 * exception is printed and skips the remaining steps.
		 */
		private void initInfo(){
			try {
				userName.setText(mUserInfo.getName());
				phoneNum.setText(mUserInfo.getMobile());
				// For any value other than these two, neither flag is set, so saveInfo falls back
				// to 保密.
				if(mUserInfo.getSex().equals("男"))
				{
				man.setBackgroundResource(R.drawable.man);
				sex_man=true;
				}
				else if(mUserInfo.getSex().equals("女"))
				{
					sex_women=true;
				women.setBackgroundResource(R.drawable.women);
				}
				getBitmap(headImage, mUserInfo.getHead());
				mOccupationTv.setText(mUserInfo.getOccupation());
				mEducationTv.setText(mUserInfo.getEducation());
				mBirthdayTv.setText(mUserInfo.getBirthday());
				mEmailTv.setText(mUserInfo.getEmail());
				mEmotionTv.setText(mUserInfo.getEmotionalStatus());
				if(!mUserInfo.getBirthday().equals("")){
					try {
						// Expects year-month-day separated by '-'. 1988-03-09 gives mYear 1988,
						// mMonth 2 (zero-based) and mDay 9; a malformed string is caught and
						// leaves the earlier values.
						String[] day=mUserInfo.getBirthday().split("-");
					mYear=Integer.valueOf(day[0]);
					mMonth=Integer.valueOf(day[1])-1;
					mDay=Integer.valueOf(day[2]);
					} catch (Exception e) {
						e.printStackTrace();
		    		}
				}				
			} catch (Exception e) {
				e.printStackTrace();
    		}
		}
	
		private boolean EmailFormat(String email){
			Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher mc = pattern.matcher(email);
		    return mc.matches();
		}
		
		/**
		 * Joins the selected chosen labels with commas: with A and C selected and B deleted, the
		 * result is "A,C". These go to the presenter with the trimmed field texts, the birthday
		 * text and the head-image file.
		 */
		private void saveInfo(){
			String sex="保密";
			String str="";
			for(int i=0;i<list.size();i++){
				if(list.get(i).isselect()){
					if("".equals(str)){
						str=list.get(i).getContent();
					}else{
						str=str+","+list.get(i).getContent();
					}
				}
			}
			// If no sex area was tapped and the loaded profile set no flag, the sex is sent as
			// "保密". The click handlers keep the two flags exclusive. If both were set, the later
			// check would win.
			if(sex_man){
			sex="男";
			}
			if(sex_women){
				sex="女";
			}
			
			// mEmailTv holds the age-range text, set from agelist or YearArea, and is passed in
			// the email argument.
			String email=mEmailTv.getText().toString().trim();
			String occupation=mOccupationTv.getText().toString().trim();
			String eduaction=mEducationTv.getText().toString().trim();
			String name=userName.getText().toString().trim();
			String emotionalstatus=mEmotionTv.getText().toString().trim();
			infoPresenter.upuserinfo(mContext, sex, email, occupation, eduaction, name, emotionalstatus, str, mBirthdayTv.getText().toString().trim(), new File(mDriverNewHeadPath));
			
		}
	@Override
	public void back(View view) {
		this.finish();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only RESULT_OK results are handled. Codes 0, 1 and 7 are the camera, crop and gallery
	    // path, 101 to 104 are the pickers, and 1001 is the photo list.
	    if(resultCode == RESULT_OK){
	    	   switch (requestCode) {
	  		case 0:    //裁切后返回
	  			uploadNewPhoto();
				break;
				
	  		case 1:    //调用相机后返回
	  			try {
					// Camera result: the cropper is started on the Uri the picture dialog kept.
					mSelectPictureDialog.startActionCrop(mSelectPictureDialog.getOrigUri());
	  			} catch (Exception e1) {
	  				e1.printStackTrace();
	  			}
				break;
				
	  		case 7:    //调用图库后返回
	  			Cursor cursor = null;
	  			try {
	  				// Resolves the picked content Uri to a file path through the DATA column and
	  				// opens the cropper on that file. The cursor is closed in finally whatever
	  				// happens.
	  				String[] projection = { MediaStore.Images.Media.DATA };
	  				cursor = context.getContentResolver()
	  						.query(data.getData(), projection, null, null,
	  								null);
	  				int column_index = cursor
	  						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	  				cursor.moveToFirst();
	  				//打开裁切界面
	  				mSelectPictureDialog.startActionCrop(Uri.fromFile(new File(cursor
							.getString(column_index))));
	  			} catch (Exception e) {
	  				e.printStackTrace();
	  			} finally {
	  				if (cursor != null) {
	  					cursor.close();
	  				}
	  			}

	  			break;		
	  		// Each list picker returns its choice in the "name" extra.
	  		case  occupation:   //选择职业
	  			if(data!=null){
	  				mOccupationTv. setText(data.getStringExtra("name"));
	  			}
	  			break;
	  		case education:
	  			if(data!=null){
	  				mEducationTv. setText(data.getStringExtra("name"));
	  			}
	  			break;
	  		case  birthday:
	  			if(data!=null){
	  				mBirthdayTv. setText(data.getStringExtra("name"));
	  			}
	  			break;
	  		case  emotion:
	  			if(data!=null){
	  				mEmotionTv. setText(data.getStringExtra("name"));
	  			}
	  			break;
			  case 1001:
				 if(data!=null) {
					 // Remembers the path so saveInfo uploads it, then shows a 200x200 thumbnail.
					 mDriverNewHeadPath = data.getStringExtra("path");
					 Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(mDriverNewHeadPath, 200, 200);
					 headImage.setImageBitmap(protraitBitmap);
				 }
	    	}
	    }
	}
	
	
	/**
	 * 显示裁切后的新头像
	 */
	public void uploadNewPhoto()
	{
		// 获取头像缩略图
		if(mSelectPictureDialog.getProtraitFile()!=null)
		{
			// Only shows the cropped thumbnail; mDriverNewHeadPath is not changed here.
			if (mSelectPictureDialog.getProtraitFile().exists())
			{
				Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(mSelectPictureDialog.getProtraitFile().toString(),
						200, 200);
				headImage.setImageBitmap(protraitBitmap);
			}
			else
			{
				AppContext.Toast(context, "头像不存在");
			}
		}
	}
	
	
/**
 * Created lazily inside getBitmap(ImageView, String).
 */
ImageDownloader mDownloader;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
	
	
	/**
	 * Byte size as row stride times height: 100 rows of 400 bytes give 40000.
	 */
	protected int sizeOf(Bitmap data) {
        int size = data.getRowBytes() * data.getHeight(); 
        return size;
    }
	
	/**
	 * 获取图片
	 * */
public Bitmap getBitmap(String url) {
    	
    	// 从缓存中获取图片
    	Bitmap result = memoryCache.getBitmapFromCache(url);
    	// Tries the memory cache, then the file cache, then the network. A file hit is copied into
    	// memory, a network hit is stored in both, and a failed download returns null without
    	// caching.
    	if (result == null) 
    	{
    		// 文件缓存中获取
    		result = fileCache.getImage(url);
    		if (result == null) 
    		{
    			// 从网络获取
    			result = ImageGetFromHttp.downloadBitmap(url);
    			if (result != null) 
    			{
    				fileCache.saveBitmap(result, url);
    				memoryCache.addBitmapToCache(url, result);
    			}
    		} 
    		else 
    		{
    			// 添加到内存缓存
    			memoryCache.addBitmapToCache(url, result);
    		}
    	}
    	return result;
    }

/**
 * Resets headImage to the default picture and tags it with the url. Picasso then loads the url
 * into the given view at 100 dp square, centre-cropped in RGB_565; an empty url keeps the default.
 */
public void getBitmap(ImageView myImageView,String url) {
	synchronized (this) {
		if (mDownloader == null) {
			mDownloader=new ImageDownloader();
		}
		headImage.setTag(url);
		headImage.setImageResource(R.drawable.driverhead);
		if(!url.equals("")){
			Picasso.with(mContext).load(url).placeholder(R.drawable.driverhead).error(R.drawable.driverhead).resize(UIHelper.dip2px(100,mContext), UIHelper.dip2px(100,mContext)).centerCrop().config(Bitmap.Config.RGB_565).into((ImageView)myImageView);
		}
	}
}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.titlebar_rigth_tv:
			saveInfo();
			break;
		case  R.id.headImage:
		case  R.id.head_address: 
			intent=new Intent();
			intent.setClass(context, PhotoListActivity.class);
			this.startActivityForResult(intent, 1001);
			
			break;
		case R.id.agelayout:
			// The dialog reports through handler, which treats any message code below agelist's
			// size as an index into agelist.
			SeatSelectDialog seatSelectDialog = new SeatSelectDialog(mContext,handler,agelist,mEmailTv.getText().toString());
			seatSelectDialog.show();
			break;
		case R.id.user_info_email_ed:
			SeatSelectDialog seatSelectDialog1 = new SeatSelectDialog(mContext,handler,agelist,mEmailTv.getText().toString());
			seatSelectDialog1.show();
			break;
		case R.id.user_info_education_ry:
			Intent mIntent=new Intent(context, UserInfoList.class);
			mIntent.putExtra("title", "选择学历");
			mIntent.putExtra("type", 1);
			mIntent.putExtra("msg",mEducationTv.getText().toString().trim());
			startActivityForResult(mIntent, education);
			break;
		case R.id.user_info_occupation_ry:
			mIntent=new Intent(context, UserInfoList.class);
			mIntent.putExtra("title", "选择职业");
			mIntent.putExtra("type", 0);
			mIntent.putExtra("msg",mOccupationTv.getText().toString().trim());
			startActivityForResult(mIntent, occupation);
			
			break;
		case R.id.user_info_birthday_ry:
			if(!"".equals(mBirthdayTv.getText().toString())){
				// Rewrites 1990-5-7 into 1990年5月7日, the form handed to the picker.
				initStartDateTime=(mBirthdayTv.getText().toString()+"日").replaceFirst("-", "年").replaceFirst("-", "月");
			}
			DateTimePickDialog dateTimePicKDialog=new DateTimePickDialog(this,initStartDateTime);
			dateTimePicKDialog.dateTimePicKDialog(mBirthdayTv);
			break;
		case R.id.user_info_emotion_ry:
			mIntent=new Intent(context, UserInfoList.class);
			mIntent.putExtra("title", "情感状态");
			mIntent.putExtra("type", 2);
			mIntent.putExtra("msg",mEmotionTv.getText().toString().trim());
			startActivityForResult(mIntent, emotion);
			break;
		    case R.id.addlable:
		    // Rejects the input when six chips are shown, when the text is empty, or when a
		    // selected chosen label has the same text. Otherwise it adds a chip and clears the
		    // input.
		    if(lable.getChildCount()>=6){
				AppContext.Toast(mContext, "最多可以设置6个标签");
				return ;
			}
		      if(addlable.getText().toString()!=null&&!"".equals(addlable.getText().toString())){
		    	  for(int i=0;i<list.size();i++){
			    	  if(addlable.getText().toString().equals(list.get(i).getContent())&&list.get(i).isselect()){
			    		  AppContext.Toast(mContext, "该标签已存在");
			    		  return ;
			    	  }
			      }
		    	  addlable(addlable.getText().toString(),1);
		    	  addlable.setText("");		    	 
		    }else{
		    	AppContext.Toast(mContext, "输入不能为空"); 
		    }
		
			break;
		case R.id.refresh:
			AppContext.Rotation(mContext,refreshimg);
			// pagecount starts at 0, so the first tap sends page 1; later taps walk upward until
			// the server's pageCount is passed, then wrap back to 1.
			if(indexpage>pagecount){
				indexpage=1;
			}
			ParamRequest param=new ParamRequest();
			String data=DriverConnect.getlabel(PreferencesUtils.getStringPreference(getApplicationContext(),"mUserKey",null),
			PreferencesUtils.getIntPreference(getApplicationContext(),"mUserId",0),indexpage);
			param.inithttppost(mContext, "gettuijianlabel", data, new NetManager.JSONObserver() {
				
				@Override
				public void success(JSONObject obj) {
					// On success, stores the comma-joined labels and the page count, then posts
					// 150 so the views are rebuilt on the handler's thread.
					ReturnMode model = MyData.getPerson(obj.toString(), ReturnMode.class);
					if (model.getSuccess()) {		
							try {
								JSONObject data =obj.getJSONObject("Data");
								datas = data.getString("data");
								pagecount =data.getInt("pageCount");								
								handler.sendEmptyMessage(150);
							} catch (JSONException e) {
								e.printStackTrace();
							}
					
					}
					
				}
				
				@Override
				public void success(String arg0) {
					
				}
				
				@Override
				public void onstart() {
					
				}
				
				@Override
				public void failure(String arg0) {
					
				}
			});
			// Advanced as soon as the request is sent, not when the reply arrives.
			indexpage++;
				break;
	}
		overridePendingTransition(R.anim.push_right_in,  
        		   R.anim.push_right_out);  
	}
	@Override
	public ImageMemoryCache getMemortCache() {
		return memoryCache;
	}
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Handed to the handler as message 10; handler was created with the activity on the main
		// thread, so the bitmap is applied there.
		Message msg=new Message();
		msg.what=10;
		msg.obj=bitmap;
		handler.sendMessage(msg);
	}
	@Override
	public ImageFileCache getfileCache() {
		return fileCache;
	}
	@Override
	public String getUserName() {
		return userName.getText().toString().trim();
	}
	@Override
	public void showToas(String toast) {
		AppContext.Toast(context, toast);
	}
	@Override
	public void showDialog(boolean type, String message) {
		// true shows the loading dialog with the message; false dismisses it.
		if (type) {
			showDialog(context, message);
		} else {
			cancelDialog();
		}
	}
	@Override
	public void nextPage() {
		this.finish();
	}

	@Override
	public void initContentView() {
		
	}
	@Override
	public void initView() {
		
	}
	@Override
	public void initPresenter() {
		
	}

	@Override
	public void startCamera(Intent intent) {
		// Codes 1 and 0 are the ones onActivityResult treats as the camera and crop results.
		this.startActivityForResult(intent, 1);
	}
	@Override
	public void startActionCrop(Intent intent) {
		this.startActivityForResult(intent,  0);
	}
	@Override
	public UserInfo getUserinfo() {
		return UserInfo.this;
	}
	/**
	 * Appends a chosen-label chip and its Lable as selected; empty or null text adds nothing. The
	 * chip id equals the new entry's index, which the delete listener relies on.
	 */
	private void addlable(String str,int type){
		ViewGroup.MarginLayoutParams lp =
			     new ViewGroup.MarginLayoutParams(
			         ViewGroup.LayoutParams.WRAP_CONTENT,
			         ViewGroup.LayoutParams.WRAP_CONTENT);
		  lp.height=dip2px(mContext, 26);
		  lp.leftMargin=0;
		  lp.rightMargin=dip2px(mContext, 10);
		  lp.topMargin=dip2px(mContext, 10);
		  lp.bottomMargin=0;
		  
		  if(str!=null&&!"".equals(str)){
			  // With three entries, id becomes 3, the index the new Lable takes.
			  int id=list.size()-1;
			  id=id+1;
			  LinearLayout layout=new LinearLayout(this);
			  layout.setId(id);
			  layout.setOrientation(LinearLayout.HORIZONTAL);
			  layout.setGravity(Gravity.CENTER);
			  layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.lableview4));
			  TextView view=new TextView(this);
			  view.setGravity(Gravity.CENTER);
			  view.setText(str);
			  view.setTextSize(11);
			  view.setVisibility(View.VISIBLE);
			  view.setPadding(dip2px(mContext, 5), 0, dip2px(mContext, 5), 0);
			  view.setTextColor(getResources().getColor(R.color.personal_text_gray));
			  
			  ImageView image= new ImageView(this);
				image.setImageResource(R.drawable.biaoqian_del);
				image.setLayoutParams(new LayoutParams(dip2px(mContext,17), dip2px(mContext,17)));
				layout.addView(view);
				layout.addView(image);
				layout.setOnClickListener(listener);
						  
						  lable.addView(layout,lp);
						  Lable lables=new Lable();
						  lables.setContent(str);
						  lables.setIsselect(true);
						  list.add(lables);
		  }
	}
	/**
	 * Deleting a chip removes it, marks its Lable unselected and frees the first recommendation
	 * with the same text so it can be picked again. The loop only acts where i equals the chip id.
	 */
	OnClickListener listener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			for(int i=0;i<list.size();i++){
				if(i==v.getId()){
					lable.removeView(v);
					list.get(v.getId()).setIsselect(false);
					for(int j=0;j<list1.size();j++){
						if(list1.get(j).getContent().equals(list.get(v.getId()).getContent())){
							list1.get(j).setIsselect(false);
							break;
						}
					}
				}
			}
				
		}
	};
	    /**
	     * Runs on the main thread. Codes below agelist.size() set the age text, 10 shows a head
	     * bitmap, 120 fills the profile and 150 rebuilds the recommendations.
	     */
	    private Handler handler=new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		// This check runs before the switch; codes 10, 120 and 150 are all at least four,
	    		// so they never reach it.
	    		if(msg.what<agelist.size()){
	    			mEmailTv.setText(agelist.get(msg.what));
	    		}
	    		switch (msg.what) {	
		    		case 10:	
		    			bitmap=(Bitmap) msg.obj;
						headImage.setImageBitmap(bitmap);
						break;
		    		case 120:
		    			if(!"".equals(head)){
		    				getBitmap(headImage, head);
		    			}
		    			userName.setText(name);
		    			userName.setEnabled(isname?false:true);
		    			phoneNum.setText(phone);
		    			if("男".equals(sex)){
		    				sex_man=true;
		    				man.setBackgroundResource(R.drawable.boy_choose);
		    				women.setBackgroundResource(R.drawable.girl_grey);
		    			}else{
		    				// Any value other than 男 takes this branch, but only 女 sets sex_women.
		    				// 保密, for example, leaves both flags false, so saveInfo sends 保密.
		    				sex_women="女".equals(sex);
		    				man.setBackgroundResource(R.drawable.boy_grey);
		    				women.setBackgroundResource(R.drawable.girl_choose);
		    			}
		    			mEmailTv.setText(YearArea);
		    			mEducationTv.setText(educations);
		    			mOccupationTv.setText(occupations);
		    			mEmotionTv.setText(emotionalStatus);
		    			mBirthdayTv.setText(birthdays);
		    			init();
		    			break;
		    		case 150:
		    			refreshimg.clearAnimation();
		    			// Empty data keeps the current recommendations. Otherwise they are split
		    			// on commas, so "a,b,c" gives three unselected entries, and the row is
		    			// rebuilt through init1.
		    			if(!"".equals(datas)){
		    				list1.clear();
		    				lable1.removeAllViews();
		    				String[] lables=datas.split(",");
		    				for(int i=0;i<lables.length;i++){
		    					String lable=lables[i];
		    					Lable labless=new Lable();
		    					labless.setIsselect(false);
		    					labless.setContent(lable);
		    					list1.add(labless);
		    				}
		    				init1();
		    			}
		    			break;
				    }
	    	}
	    };
	/**
	 * Handles the profile reply: copies the scalar fields, appends non-empty MyLabelList entries
	 * as selected Lables and TuiJianLabelList entries as unselected ones, then posts 120. A JSON
	 * error part way through keeps whatever was parsed and still posts 120.
	 */
	NetManager.JSONObserver observer=new NetManager.JSONObserver() {

		@Override
		public void success(JSONObject obj) {
			stopLoadingViewDelay();
			ReturnMode model = MyData.getPerson(obj.toString(), ReturnMode.class);
			// When Success is false, nothing is stored and no message is posted.
			if (model.getSuccess()) {
				try {						
					JSONObject data=obj.getJSONObject("Data");
					id=data.getInt("ID");
					isname=data.getBoolean("IsName");
					birthdays=data.getString("Birthday");
					educations=data.getString("Education");
					occupations=data.getString("Occupation");
					emotionalStatus=data.getString("EmotionalStatus");
					head=data.getString("Head");
					name=data.getString("Name");
					sex=data.getString("Sex");
					phone=data.getString("Mobile");
					YearArea=data.getString("YearArea");
					JSONArray myLabels=data.getJSONArray("MyLabelList");
					for(int i=0;i<myLabels.length();i++){
						String str=myLabels.getString(i);
						if(!"".equals(str)){
							Lable lables=new Lable();
							lables.setIsselect(true);
							lables.setContent(str);
							list.add(lables);
						}
						
					}
					 JSONArray recommendLabels=data.getJSONArray("TuiJianLabelList");
					 for(int i=0;i<recommendLabels.length();i++){
							String str=recommendLabels.getString(i);
							if(!"".equals(str)){
								Lable lables=new Lable();
								lables.setIsselect(false);
								lables.setContent(str);
								list1.add(lables);
							}
							
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(120);
			}
		}

		@Override
		public void success(String arg0) {
			
		}

		@Override
		public void onstart() {
			
		}

		@Override
		public void failure(String arg0) {
			
		}
		
	};
}
