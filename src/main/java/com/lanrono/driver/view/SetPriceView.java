/*
 * Screen contract extending BaseView for pricing a demand: setters for type, addresses, distance,
 * prices, times, tip and voice, plus a price-calculation dialog, the entered price and a next
 * step.
 */
package com.lanrono.driver.view;

import android.app.Dialog;

import com.lanrono.driver.app.base.BaseView;

public interface SetPriceView extends BaseView {
	public void setDemandType(int type);

	public void setFromeAddr(String addr);

	public void setEndAddr(String addr);

	public void setPassengerDis(String dis);

	public void setMaxPrices(String Prices);

	public void setTaxiPrices(String Prices);

	public void setDemandDisTime(String time);

	public void setSystemPrices(String price);

	public Dialog getCalculatePriceDialog();

	public void setVoice(boolean b);

	public void setPushOrderTime(String time);

	public void settipMoney(String tipmoney);

	public String getSetPrice();

	public void setNext();

}
