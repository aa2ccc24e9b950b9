/*
 * Static lookups turn integer codes into display labels for order state and money-detail type.
 */
package com.lanrono.driver.Entity;

public class UtilTypes {

	public static String	getState(int State){
		// This label is returned for any state other than 1 to 4, such as 0 or 5.
		String StateString="未知";
		switch (State) {
		case 1:
			StateString="进行中";
			break;
			case 2:
				StateString="已上车";
				break;
			case 3:
				StateString="已评价";
				break;
			case 4:
				StateString="已取消";
				break;
		}
		return StateString;
	}
	
	/**
	 * Codes 0 and 1 share a label, and any code outside 0 to 4, such as 5, returns null.
	 */
	public static String getMoneyDetailType(int type){
		String content=null;
		switch (type) {
		case 1:
			content="收入";
			break;
		case 0:
			content="收入";
			break;
		case 2:
			content="支出";
			break;
		case 4:
			content="解冻";
			break;
		case 3:
			content="冻结";
			break;

		default:
			break;
		}
		 return content;
	}
}
