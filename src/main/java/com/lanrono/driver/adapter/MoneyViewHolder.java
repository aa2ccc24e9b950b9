/*
 * Caches the four text views of a money log row.
 */
package com.lanrono.driver.adapter;

import android.widget.TextView;

class MoneyViewHolder {

	TextView logDay;
	TextView logType;
	TextView logTime;
	TextView moneyAccount;
}
