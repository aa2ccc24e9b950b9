package com.lanrono.driver.enummode;

/**
 * 服务状态
 * 0-未开始1-进行中2-等待结算3-已完成
 */
public enum OrderPlaySate {
	
	/** 其它 */
	NONE,
	
	/** 未开始1 */
	ISPLAY,
	
	/** 开始开始2 */
	ISLOADING,
	/** 等待结算3 */
	ISSETPICE,
	
	/** 成功完成4 */
	ISSUCESS
}
