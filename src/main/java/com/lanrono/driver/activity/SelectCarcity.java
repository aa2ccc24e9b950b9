/*
 * Shows a grid of one-character plate prefixes and returns the tapped one to the caller under the
 * extra city. The intent extra type chooses the data: 0, the default, lists the province
 * abbreviations, and any other value lists the letters A to Z. initContentView reads type, so it
 * has to run before initView builds the grid.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrono.driver.adapter.CarCityAdapter;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCarcity extends BaseActivity {
    private GridView mCarCityGridView;
    private TextView mTitle;
    private CarCityAdapter mCarCityAdapter;
    private String[] mChinaCarCity = new String[]{"京", "沪", "渝", "津", "浙", "皖", "闽", "赣", "港", "鲁", "澳", "豫", "蒙", "鄂", "新", "湘", "宁", "粤", "藏", "琼", "桂", "川", "冀", "贵", "晋", "云", "辽", "陕", "吉", "甘", "黑", "青", "苏", "台"};
    /**
     * Filled in initView with the letters 'A' to 'Z'.
     */
    private char[] mCarChar = new char[26];
    private int type = 0;

    @Override
    public void initContentView() {
        setContentView(R.layout.select_city_view);
        setPageName(SelectCarcity.class.getSimpleName());
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void initView() {
        mCarCityGridView = (GridView) findViewById(R.id.select_city_gridview);
        mTitle = (TextView) findViewById(R.id.title_tv);
     // Only type 1 gets the letter title; type 0 is retitled below, and other values keep the
     // layout's title.
     if(type == 1){mTitle.setText("选择车牌字母");}
        for (int i = 0; i < 26; i++) {
            // 65 is 'A' in ASCII, so i = 25 gives 'Z'.
            mCarChar[i] = (char) ((char) (65 + i));
        }
    	final List<String>  mDatas =new ArrayList<String>();
   if(type == 0){    
	   mTitle.setText("选择地区");                                                                                                        
    	for (String city : mChinaCarCity) {
        mDatas.add(city);
		}} else {                                                                                                          
    	for (char city : mCarChar) {
            mDatas.add(city+"");
		}} 
    	// The incoming city extra is handed to the adapter along with the chosen list.
    	mCarCityAdapter = new CarCityAdapter(mContext, mDatas, R.layout.select_city_view_item,getIntent().getStringExtra("city"));
        mCarCityGridView.setAdapter(mCarCityAdapter);
        mCarCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // mDatas is final so the listener returns the string at the tapped grid position.
                intent.putExtra("city", mDatas.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Returns the text of the clicked view, which must be a TextView or the cast throws
     * ClassCastException.
     */
    public void returnCity(View v) {
        TextView tv = (TextView) v;
        Intent intent = new Intent();
        intent.putExtra("city", tv.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
