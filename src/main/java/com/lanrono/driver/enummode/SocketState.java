package com.lanrono.driver.enummode;

/**
 * Socket 消息类型
 */
public enum SocketState {
	/**
	 * 连接后自动发送
	 */
	CONNECT,
	/**
	 * 连接后自动发送
	 */
	SIGN,
	/**
	 * Declaration order sets each constant's ordinal, so inserting a constant shifts every later
	 * one.
	 */
	OnClickOrder,
	/**
	 * 定时发发送
	 */
	CoordinateExchange,
	/**
	 * 发送验证上车码
	 */
	CheckOnTheBus,
	/**
	 * 司机更新坐标
	 */
	UpdateDriverCoordinate,
	/**
	 * 司机关闭需求
	 */
	IsDemandClose,
	/**
	 * 关闭行程
	 */
	CloseOrder,
	CloseDemand,
	PushDriver,
	kick,
	OrderPaySuccess,
	GetOrderState,
	DemandCheckDriver
}
