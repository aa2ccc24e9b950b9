package com.lanrono.driver.mode.impl;

import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.net.NetManager;

/**
 * 顺风车接口
 */
public interface SetPriceImpl {
	/**
	 * 获取司机一口价最大金额
	 * 
	 * @param userKey
	 * @param userId
	 * @param netWorkListener
	 */
	public void getMaxSetPrice(String userKey, String userId,
                               NetManager.JSONObserver netWorkListener);

	/**
	 * 获取司机接单金额
	 *
	 * @param pushmode
	 * @param netWorkListener
	 */
	public void getDemandOrderMoney(PushMode pushmode,
                                    NetManager.JSONObserver netWorkListener);

}
