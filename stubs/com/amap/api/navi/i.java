// Stand-in for AMap's navigation SDK (obfuscated name kept): the callback of a navigation
// network request (com.autonavi.tbt.d and e): first the data, then a status.
package com.amap.api.navi;

public interface i {
	/**
	 * 返回数据
	 *
	 * @param userType 请求类型
	 * @param id       请求序号
	 * @param data     响应内容
	 * @param length   data 的长度
	 */
	void a(int userType, int id, byte[] data, int length);

	/**
	 * 请求结束
	 *
	 * @param status 1 成功，2 网络错误
	 */
	void a(int userType, int id, int status);
}
