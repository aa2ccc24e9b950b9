/*
 * Plain holder grouping two TextViews, for an address and its city.
 */
package com.lanrono.driver.adapter;

import android.widget.TextView;

class AddresssViewHolder{
	TextView addressName;
	TextView cityName;
}
