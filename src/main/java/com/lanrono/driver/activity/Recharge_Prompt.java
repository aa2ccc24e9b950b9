/*
 * Full-screen recharge prompt whose button and back key both open MyMoney and close the prompt, so
 * it does not stay on the back stack.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.lanrono_driver.R;

public class Recharge_Prompt extends BaseActivity{


	@Override
	public void initContentView() {
		setContentView(R.layout.prompt_bg);
	}

	@Override
	public void initView() {
		TextView text=(TextView) findViewById(R.id.prompt_bg_text);
		Button button=(Button) findViewById(R.id.allread);
		// Draws the prompt text in bold.
		text.getPaint().setFakeBoldText(true); 
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Recharge_Prompt.this.startActivity(new Intent(mContext,MyMoney.class));
				finish();
			}
		});
	}

	@Override
	public void initPresenter() {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first event of a held key, and returning true
		// stops the default back handling, which would only close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.startActivity(new Intent(mContext, MyMoney.class));
			finish();
            return true;
        }
    return super.onKeyDown(keyCode, event);
	}
}
