/*
 * Runs the licence-plate entry screen: it splits an incoming plate string into region, letter and
 * number, lets the user change the region or letter through a picker and edit the number, and
 * returns the joined plate to the caller. Both pickers are the same SelectCarcity screen, started
 * for a result and told apart by request code. Their answers come back in onActivityResult.
 * Lowercase letters typed into the number field are turned to uppercase after a short delay.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lanrono_driver.R;

public class GetCarCard extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mCarCityArea, mCharArea;
	private EditText mCarNum;//车牌号码
	private TextView mCarCity, mChartv;//所在地，首字母
	private Button mNextCarCard;
	/**
	 * Region and letter start empty, not null, so the equals("") checks in initview are valid even
	 * when no plate was passed in.
	 */
	private String area="";
	private String zimu="";
	/**
	 * Request codes that let onActivityResult tell the region picker's result from the letter
	 * picker's result.
	 */
	private static final int SELECTCARAREA = 3;
	private static final int selectC=4;

	@Override
	public void initContentView() {
		setContentView(R.layout.setcarcard);
	}

	@Override
	public void initView() {
		initview();
	}

	@Override
	public void initPresenter() {
	}

	/**
	 * Reads the plate from the intent, fills the three views and wires every click and text
	 * listener; the layout must already be set.
	 */
	private void initview() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("num");
		// The incoming "num" splits as first character region, second character letter and the
		// rest the number. If the second character is a space, the letter is taken from the third,
		// so "A B123" gives area "A", zimu "B" and "123". Null or shorter input leaves all empty.
		String num = "";
		if (name!=null&&name.length() >= 2) {
			area=name.substring(0, 1);
			zimu=name.substring(1, 2);
			if(zimu.equals(" ")){
				zimu=name.substring(2, 3);
			}
			num=name.substring(name.indexOf(zimu, 1) + 1);
		}
		mCarCityArea = (RelativeLayout) findViewById(R.id.carCity_area);
		mCharArea = (RelativeLayout) findViewById(R.id.char_area);
		mCharArea.setOnClickListener(this);
		mCarNum = (EditText) findViewById(R.id.carNum);
		mCarNum.setText(num);
		mCarCity = (TextView) findViewById(R.id.carCity);
		// Only overwrite the view when a region was parsed, so the layout's default text stays for
		// an empty or missing plate.
		if(!area.equals("")){
			mCarCity.setText(area);
		}
		mChartv = (TextView) findViewById(R.id.char_tv);
		if(!zimu.equals("")){
			mChartv.setText(zimu);
		}
		mNextCarCard = (Button) findViewById(R.id.next_btn_3);
		mNextCarCard.setOnClickListener(this);
		mCarCityArea.setOnClickListener(this);
		
		// Forces the number field to uppercase without a keyboard setting.
		mCarNum.addTextChangedListener(new TextWatcher() {

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,
	                    int count) {
	                final String s1 = mCarNum.getText().toString();
	                // Acts only when the last character is ASCII 'a' to 'z' (97 to 122). After the
	                // delayed setText the last character is uppercase, so the listener this
	                // triggers does not loop.
	                if (s1.length()>0&&s1.charAt(s1.length() - 1) + 0 >= 97
	                        && s1.charAt(s1.length() - 1) + 0 <= 122) {
	                    // The Handler is built on the UI thread inside the listener, so run() may
	                    // touch the EditText. It uppercases the whole text and moves the cursor to
	                    // its end.
	                    new Handler().postDelayed(new Runnable() {

	                        @Override
	                        public void run() {
	                            final String upper = mCarNum.getText().toString().toUpperCase();
	                            mCarNum.setText(upper);
	                            mCarNum.setSelection(upper.length());
	                        }
	                    }, 300);
	                }

	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,
	                    int after) {
	            }

	            @Override
	            public void afterTextChanged(Editable s) {
	            }
	        });
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carCity_area://点击事件，选择城市
			Intent carcity = new Intent();
			// The current region goes to the picker under "city", and the letter picker below uses
			// the same key. The extra "type" 1 is what sets the letter request apart.
			carcity.putExtra("city", mCarCity.getText().toString());
			carcity.setClass(getApplicationContext(), SelectCarcity.class);
			startActivityForResult(carcity, SELECTCARAREA);
			break;
		case R.id.char_area://点击事件，选择首字母
			Intent carZiMu = new Intent();
			carZiMu.putExtra("type", 1);
			carZiMu.putExtra("city", mChartv.getText().toString());
			carZiMu.setClass(getApplicationContext(), SelectCarcity.class);
			startActivityForResult(carZiMu, selectC);
			break;
		case R.id.next_btn_3://点击事件，完成，将结果传回上一界面/设置车牌信息
			Intent intent = new Intent();
			// Joins region, letter and number with no separator, so "A B123" comes back as
			// "AB123".
			intent.putExtra("name",
					mCarCity.getText().toString() + mChartv.getText().toString()
							+ mCarNum.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK leave the shown region and letter unchanged. Both pickers
		// return their choice under "city".
		if(requestCode == SELECTCARAREA && resultCode == RESULT_OK){
			mCarCity.setText(data.getStringExtra("city"));//在地区list结束后重新显示地区
		}else if(requestCode ==selectC && resultCode ==RESULT_OK){
			mChartv.setText(data.getStringExtra("city"));//在字母list结束后重新显示字母
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
