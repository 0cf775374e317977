package com.fenvevan.buyanshufa;

import android.os.Bundle;

import activity.BaseActivity;

public class ShufaLampPictureProcessActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shufa_lamp_picture_process);
	}
}
