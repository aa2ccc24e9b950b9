/*
 * Implements SetPriceImpl's maximum-price and demand-order-money lookups. Both methods return
 * without doing anything or calling the given JSONObserver.
 */
package com.lanrono.driver.mode;

import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.mode.impl.SetPriceImpl;
import com.lanrono.driver.net.NetManager;

public class SetPriceMode implements SetPriceImpl {

	@Override
	public void getMaxSetPrice(String mStartAddressCity, String adminiCityId, NetManager.JSONObserver jsonObserver) {
	}

	@Override
	public void getDemandOrderMoney(PushMode demandMode, NetManager.JSONObserver jsonObserver) {
	}

}
