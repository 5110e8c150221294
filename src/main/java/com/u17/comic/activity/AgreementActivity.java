/*
 * Shows the user agreement layout and passes top bar clicks to AgreementTopBarListener; unlike
 * AboutActivity, it sets no title or button text.
 */
package com.u17.comic.activity;

import android.os.Bundle;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

/**
 * 用户使用协议
 * 
 * @see BaseActivity
 */
public class AgreementActivity extends BaseActivity {

	private TopBar topBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setClickListner(new AgreementTopBarListener(this));
	}

}
