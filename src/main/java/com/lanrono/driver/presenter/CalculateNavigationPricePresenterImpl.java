/*
 * Presenter for a route-fare calculation. It asks the model for the driving distance between two
 * points and shows it, and unless the length-only flag is set, chains a price request for that
 * distance. It also forwards city lookup and fixed-price requests and writes the results back to
 * the view. Model results arrive through the two listener interfaces this class implements, and
 * both onSucceed overloads and onFailure close the progress dialog.
 */
package com.lanrono.driver.presenter;

import android.content.Context;

import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.mode.CalculateNavigationPriceMode;
import com.lanrono.driver.mode.CalculateNavigationPriceModeImpl;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.view.CalculateNavigationPriceView;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;

public class CalculateNavigationPricePresenterImpl implements
		CaculateNavigationPricePeresenter,
		CalculateNavigationPriceMode.OnCalculateNavigationLengthListener,
		CalculateNavigationPriceMode.OnCalculateOnListener {

	private CalculateNavigationPriceView calculateNavigationPriceView;
	private CalculateNavigationPriceMode navigationPriceMode;
	/**
	 * When true, only the distance is computed: no progress dialog is shown, and onSucceed(double)
	 * does not request a price.
	 */
	private boolean isCalculateLength = false;
	private Context mContext;

	public CalculateNavigationPricePresenterImpl(CalculateNavigationPriceView calculateNavigationPriceView,Context mContext) {
		this.calculateNavigationPriceView = calculateNavigationPriceView;
	    this.mContext=mContext;
		navigationPriceMode = new CalculateNavigationPriceModeImpl(mContext);
	}

	public boolean isCalculateLength() {
		return isCalculateLength;
	}

	public void setIsCalculateLength(boolean isCalculateLength) {
		this.isCalculateLength = isCalculateLength;
	}

	public void getNavigationLength(LatLng startPoint, LatLng endPoint) {
		if (!isCalculateLength()) {
			calculateNavigationPriceView.showDialog("正在计算");
		}
		navigationPriceMode
				.getNavigationLength(startPoint, endPoint, this);
	}

	public String getStartCity() {
		return navigationPriceMode.getStartCity();
	}

	public void getNavigationPrice(double length, LatLng latlng) {
		navigationPriceMode
				.getNavigationCity(length, latlng, this);
	}
   
	@Override
	public void getCity(LatLng latlng) {
		navigationPriceMode.getCity(latlng, new CalculateNavigationPriceMode.onLocationCityLister() {
			
			@Override
			public void setCity(String city) {
				calculateNavigationPriceView.setCity(city);
			}
		});
		
	}
	
	@Override
	public void getFixedPrice(double money, int mRoutNumber) {
		navigationPriceMode.getFixedPrice(money,mRoutNumber, new NetWorkListener() {
			
			@Override
			public void success(ReturnMode returnMode) {
				try {
					// The cast expects data to be a fastjson JSONObject; any other shape or a
					// missing money key is caught and printed, and the view keeps its old price.
					JSONObject json = (JSONObject) returnMode.getData();
					String money=json.getString("money");
					calculateNavigationPriceView.setNavigationPrice(String.valueOf(money));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Errors from the fixed-price request are ignored, so the view shows nothing.
			@Override
			public void failure(String error) {
				
				
			}
		});
		
	}

	@Override
	public void onSucceed(double length) {
		calculateNavigationPriceView.cancelDialog();
		calculateNavigationPriceView.setNavigationLength(length);
		if (!isCalculateLength()) {
			// With the flag false, a single getNavigationLength call yields both the length and
			// the price, the price request being sent with a null position.
			getNavigationPrice(length, null);
		}

	}

	@Override
	public void onSucceed(ReturnMode returnMode) {
		  calculateNavigationPriceView.cancelDialog();
	      calculateNavigationPriceView.setNavigationPrice(returnMode.getData().toString());
	}

	@Override
	public void onFailure(String errmsg) {
		calculateNavigationPriceView.cancelDialog();
		calculateNavigationPriceView.showToast(errmsg);
	}

}
