/*
 * Activity whose only work on creation is to inflate the lamp picture-processing layout.
 */
package com.fenvevan.buyanshufa;

import android.os.Bundle;

import android.app.Activity;

public class ShufaLampPictureProcessActivity extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shufa_lamp_picture_process);
	}
}
