/*
 * Sets up the question-and-answer screen. On creation it hides the title bar, gives the window a
 * translucent status bar and loads the layout. It then wires the back, cancel and hand-up buttons
 * and the question field to app.ui listeners, each given this activity and a mode number, and
 * enables zoom on the page's WebView.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.CombineRunnable;
import app.ui.LoadingDialog;
import app.ui.QuestionAnswerClickListener;
import app.ui.InputWatcher;
import app.ui.ViewHelper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class QuestionAnswerActivity extends Activity{

	public EditText questionEdittext;
	public LoadingDialog pendingHandler = null;
	/**
	 * Both helpers are built with this activity and a mode number when the activity object is
	 * constructed, before onCreate runs.
	 */
	public final CombineRunnable requestRunnable = new CombineRunnable(12, this);
	
	public final ActivityMessageHandler dialogHandler = new ActivityMessageHandler(this, 15);
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		super.onCreate(savedInstanceState);
        // Requests a translucent status bar, a stable fullscreen layout and transparent system bar
        // backgrounds.
        ViewHelper.applyWindowFlags(
                getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                Color.TRANSPARENT);
        
		setContentView(R.layout.activity_question_answer);
		
		questionEdittext = (EditText)findViewById(R.id.question_edittext);
		ImageView questionanswerBack = (ImageView)findViewById(R.id.questionanswer_back);
		
		questionanswerBack.setOnClickListener(new QuestionAnswerClickListener(this, 0));
		
		questionEdittext.addTextChangedListener(new InputWatcher(this, 1));
		
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new QuestionAnswerClickListener(this, 1));
		
		Button handupButton = (Button) findViewById(R.id.handup_button);
		handupButton.setOnClickListener(new QuestionAnswerClickListener(this, 2));
		
		WebView questionanswerView = (WebView) findViewById(R.id.questionanswer_view);
		// Turns on pinch zoom and the built-in zoom controls for the page.
		questionanswerView.getSettings().setSupportZoom(true);
		questionanswerView.getSettings().setBuiltInZoomControls(true);
		
        // 取对象
        MyApplication application = (MyApplication) getApplication();
        String code = application.installId;
	}

}
