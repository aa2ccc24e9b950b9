package com.lanrono.driver.Entity;

/**
 * EventBus 事件：flag 说明发生了什么（2025 行程已保存，2026 行程已删除），data 是发出事件的对象。
 */
public class EventData {
	public final int flag;
	public final Object data;

	public EventData(int flag, Object data) {
		this.flag = flag;
		this.data = data;
	}
}
