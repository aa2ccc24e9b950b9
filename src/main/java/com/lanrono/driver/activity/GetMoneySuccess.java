/*
 * Confirms a finished withdrawal and sends the user to MyMoney from either the back button or the
 * back key, closing itself each time.
 */
package com.lanrono.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.example.lanrono_driver.R;

/*
*提现成功
*/
public class GetMoneySuccess extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_money_success);
	}

	/**
	 * Public with a View parameter so it can be bound as a click handler; it opens MyMoney and
	 * removes this screen from the stack.
	 */
	public void back(View v) {
		startActivity(new Intent(this, MyMoney.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean r=true;
		// Returns true for the first back event so the default back handling does not run; other
		// keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			startActivity(new Intent(this, MyMoney.class));
			finish();
		}else{
			r= super.onKeyDown(keyCode, event);}
		
		return r;
	}
}
