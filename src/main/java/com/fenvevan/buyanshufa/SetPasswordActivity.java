/*
 * Builds an account settings screen from state held in MyApplication: portrait, premium badge,
 * nickname, user ID and account type. onCreate wires views and click listeners once, using
 * distinct codes for back, portrait, background, nickname and the password fields. onResume
 * re-reads application state each time the screen returns: it reloads the member background image,
 * redraws the portrait and badge, and finishes the activity when userType is not one of the four
 * known values. The password fields, dialog and paired submit tasks and touch listeners are public
 * fields, reachable by the helpers built with this activity.
 */
package com.fenvevan.buyanshufa;

import app.ui.ImageUtils;
import app.ui.LoadingDialog;
import app.ui.PasswordSubmitTask;
import app.ui.PasswordTouchListener;
import app.ui.SetPasswordClickListener;
import app.ui.SetPasswordClickListener2;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class SetPasswordActivity extends Activity  {

	public EditText passwordEdit;
	public Intent intent;
	public EditText repasswordEdit;
	public LoadingDialog progressDialog = null;
	public ImageView persistMemberLogo;

	/**
	 * Assigned once in the static block, with the value 0.
	 */
	public static final int DEFAULT_MODE;

	static {
		DEFAULT_MODE = 0;
	}
	
	/**
	 * The tasks and touch listeners come in pairs with modes 0 and 1 and are created with the
	 * instance, before onCreate.
	 */
	public final PasswordSubmitTask passwordSubmitTask =
			new PasswordSubmitTask(this, 0);
	public final PasswordTouchListener passwordTouchListener = 
			new PasswordTouchListener(this, 0);
	public final PasswordSubmitTask passwordSubmitTask2 =
			new PasswordSubmitTask(this, 1);
	public final PasswordTouchListener passwordTouchListener2 =
			new PasswordTouchListener(this, 1);
	
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		ViewHelper.applyWindowFlags(getWindow(),
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
				Color.TRANSPARENT);
		
		setContentView(R.layout.activity_set_password);
		
		intent = getIntent();
		
		MyApplication myapplication = (MyApplication) getApplication();
		
		this.persistMemberLogo = (ImageView) findViewById(R.id.persist_member_logo);
		
        ImageView head = (ImageView) findViewById(R.id.user_portrait_imageview);
        // The portrait bitmap must be non-null, because its width is read immediately.
        Bitmap head_bitmap = myapplication.portraitBitmap;
        
    	// The corner radius is half the bitmap width, so a 200-pixel portrait gets radius 100 and
    	// shows as a circle; SVIP users get the bordered variant.
    	if(myapplication.isSvip) {     		
    		head.setImageBitmap( 
    				ImageUtils.roundCornersWithBorder(head_bitmap.getWidth()/2,
    				head_bitmap));
    	} else {
    		head.setImageBitmap(ImageUtils.roundCorners(head_bitmap.getWidth()/2, 
    				head_bitmap));
    	}
        
    	// The badge is shown only for SVIP users; onResume repeats this so a change made while
    	// away is reflected.
    	if(myapplication.isSvip) {
        	this.persistMemberLogo.setVisibility(View.VISIBLE);
        } else {
        	this.persistMemberLogo.setVisibility(View.GONE);
        }
    
        ImageView imageView = findViewById(R.id.back);
        
        imageView.setOnClickListener(new SetPasswordClickListener(this, 0));
        
        TextView textView = findViewById(R.id.setportrait_textview);
        
        textView.setOnClickListener(new SetPasswordClickListener(this, 1));
        
        TextView textView2 = findViewById(R.id.set_background_textview);
        
        textView2.setOnClickListener(new SetPasswordClickListener(this, 2));
        
        EditText nickNameEditText = findViewById(R.id.nickname_et);
        
        // Prefilled from application state; listener code 3 on the OK button handles the edit.
        nickNameEditText.setText(myapplication.nickName);
        
        TextView nicknameModifyButton = (TextView) findViewById(R.id.nicknameok_button);
        
        nicknameModifyButton.setOnClickListener(new SetPasswordClickListener(this, 3));
        
        this.passwordEdit = (EditText) findViewById(R.id.password_et);
        
        // The two password fields use click listener codes 0 and 1, and the OK button below uses
        // code 2 of the same class.
        this.passwordEdit.setOnClickListener(new SetPasswordClickListener2(this, 0));
                
        this.repasswordEdit = (EditText) findViewById(R.id.repassword_et);
        
        repasswordEdit.setOnClickListener(new SetPasswordClickListener2(this, 1));
        
        TextView userIdTextView = findViewById(R.id.userid_tv);   
        
        // The label is built by concatenation, so a missing userId would show as "null".
        userIdTextView.setText("不厌书法ID：" + myapplication.userId);
        
        TextView passwordOkButton = findViewById(R.id.ok_button);
        
        passwordOkButton.setOnClickListener(new SetPasswordClickListener2(this, 2)); 
	}
	
	@Override
	public final void onResume() {
		
		super.onResume();
		
		MyApplication myapplication = (MyApplication) getApplication();

		ImageView memeberbgiv = (ImageView) findViewById(R.id.memberbackgourndimage_iv);

		// A saved local image is tried first on every resume, and the bundled member_back drawable
		// is used when none loads.
		Bitmap backgroundBitmap = myapplication.loadLocalBitmap("memberbackgroundimage.jpg");
		if (backgroundBitmap == null) {		    
			// The cast assumes the resource decodes to a BitmapDrawable.
			backgroundBitmap = ((BitmapDrawable) ContextCompat.getDrawable(
					myapplication, 
					R.drawable.member_back)).getBitmap();
		}
		memeberbgiv.setImageBitmap(backgroundBitmap);
		
	    ImageView head = (ImageView) findViewById(R.id.user_portrait_imageview);
		Bitmap head_bitmap = myapplication.portraitBitmap;
		
		// The portrait is rebuilt on each resume so a portrait changed elsewhere appears here.
		if (myapplication.isSvip) {
	    	head.setImageBitmap(ImageUtils.roundCornersWithBorder(head_bitmap.getWidth()/2, head_bitmap));
	    } else {
	    	head.setImageBitmap(ImageUtils.roundCorners(head_bitmap.getWidth()/2, head_bitmap));
	    }
		
		if (myapplication.isSvip) {
	    	this.persistMemberLogo.setVisibility(View.VISIBLE);
	    } else {
	    	this.persistMemberLogo.setVisibility(View.GONE);
	    }

		TextView userNameTextView = (TextView) findViewById(R.id.user_name_textview);
			
		userNameTextView.setText(myapplication.nickName);
			
        TextView userClassTextView = (TextView) findViewById(R.id.user_class_textview);
		
        int userType = myapplication.userType;
        
		// Types 1 to 4 map to account labels; any other value, for example 0, shows a toast and
		// calls finish(), and the rest of onResume still runs afterwards.
		if (userType == 1) {
			userClassTextView.setText("微博账号");
		} else if (userType == 2) {
			userClassTextView.setText("微信账号");
		} else if (userType == 3) {
			userClassTextView.setText("手机账号");
		} else if (userType == 4) {
			userClassTextView.setText("APPLE账号");
		} else {
			Toast toast = Toast.makeText(this, "登录状态有问题，请重新登录后再试一下！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}
		
		if (myapplication.isSvip) {
	    	this.persistMemberLogo.setVisibility(View.VISIBLE);
	    } else {
	    	this.persistMemberLogo.setVisibility(View.GONE);
	    }
	}
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, 
										   String []permissions, 
										   int[] grantResults) {
	
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);	
		// Same handling as the picture screen: the current permission state is checked, and either
		// permission counts as a grant.
		if (requestCode == 8888) {			
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					 == PackageManager.PERMISSION_GRANTED || 
					 ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
					 == PackageManager.PERMISSION_GRANTED ) {
				Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
