/*
 * Hosts the tools menu, a layout of rows that each open a tool through a ToolsClickListener
 * carrying its own action code. The fragment also owns a LoadTask and a Handler whose callback is
 * a MessageDispatchCallback. The static checkNetworkAndLoad starts that task on a fresh thread
 * once a network is found, and the handler is the fragment's route for handing messages back to
 * the thread that built it. The listeners and the task all get the fragment itself, so they can
 * reach its activity and these fields.
 */
package app.ui;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.os.Bundle;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

/**
 * Every listener and the load task hold a reference to this fragment, so it must stay attached
 * while they run.
 */
public class PrintHostFragment extends androidx.fragment.app.Fragment {
   /**
    * Built when the fragment is constructed and reused by every call to checkNetworkAndLoad.
    */
   public final LoadTask loadRunnable = new LoadTask(17, this);
   /**
    * A Handler made without a Looper binds to the Looper of the constructing thread, so callbacks
    * run on that thread.
    */
   public final Handler handler = new Handler(new MessageDispatchCallback(6, this));

   /**
    * Static so that code holding only the fragment can start a load; it needs the fragment
    * attached, as getActivity supplies the context.
    */
   public static void checkNetworkAndLoad(PrintHostFragment fragment) {
      // With no network the toast is shown at screen centre and nothing is started.
      if (!MyApplication.isNetworkAvailable(fragment.getActivity())) {
         Toast toast = Toast.makeText(fragment.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else {
         // Each call starts a new thread on the same runnable, so two quick calls run the task
         // twice at the same time.
         new Thread(fragment.loadRunnable).start();
      }

   }

   /**
    * Wires each menu row to a listener whose code picks the tool it opens. The codes 0 through 29
    * each appear exactly once, with 10 on the back arrow, so a row is told apart only by its code
    * and the codes do not follow the layout order.
    */
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager adds the returned view; the container
       // only supplies layout parameters.
       View v = inflater.inflate(R.layout.fragment_tools_with_back, group, false);
       ((ImageView) v.findViewById(R.id.back_iv)).setOnClickListener(new ToolsClickListener(this, 10));
       ((LinearLayout) v.findViewById(R.id.setting_calligraph_dictionary)).setOnClickListener(new ToolsClickListener(this, 21));
       ((LinearLayout) v.findViewById(R.id.setting_seal_dictionary)).setOnClickListener(new ToolsClickListener(this, 23));
       ((LinearLayout) v.findViewById(R.id.setting_yin_pu)).setOnClickListener(new ToolsClickListener(this, 24));
       ((LinearLayout) v.findViewById(R.id.setting_chinese_dictionary)).setOnClickListener(new ToolsClickListener(this, 25));
       ((LinearLayout) v.findViewById(R.id.setting_kangxi_dictionary)).setOnClickListener(new ToolsClickListener(this, 26));
       ((LinearLayout) v.findViewById(R.id.setting_ci_dictionary)).setOnClickListener(new ToolsClickListener(this, 27));
       ((LinearLayout) v.findViewById(R.id.setting_chinese_idiom_dictionary)).setOnClickListener(new ToolsClickListener(this, 28));
       ((LinearLayout) v.findViewById(R.id.setting_chars_arrange)).setOnClickListener(new ToolsClickListener(this, 29));
       ((LinearLayout) v.findViewById(R.id.setting_ai_readingchar)).setOnClickListener(new ToolsClickListener(this, 0));
       ((LinearLayout) v.findViewById(R.id.setting_char_calligraphy)).setOnClickListener(new ToolsClickListener(this, 1));
       ((LinearLayout) v.findViewById(R.id.setting_drawing)).setOnClickListener(new ToolsClickListener(this, 2));
       ((LinearLayout) v.findViewById(R.id.setting_freechar)).setOnClickListener(new ToolsClickListener(this, 3));
       ((LinearLayout) v.findViewById(R.id.tools_pagecutchar)).setOnClickListener(new ToolsClickListener(this, 4));
       ((LinearLayout) v.findViewById(R.id.tools_onlinecollectcharprinting)).setOnClickListener(new ToolsClickListener(this, 5));
       ((LinearLayout) v.findViewById(R.id.setting_freecharyingbi)).setOnClickListener(new ToolsClickListener(this, 6));
       ((LinearLayout) v.findViewById(R.id.setting_freecharmaobi)).setOnClickListener(new ToolsClickListener(this, 7));
       ((LinearLayout) v.findViewById(R.id.setting_freecomparing)).setOnClickListener(new ToolsClickListener(this, 8));
       ((LinearLayout) v.findViewById(R.id.beautify_art_ll)).setOnClickListener(new ToolsClickListener(this, 9));
       ((LinearLayout) v.findViewById(R.id.addframeminiprog_ll)).setOnClickListener(new ToolsClickListener(this, 11));
       ((LinearLayout) v.findViewById(R.id.mochang_calendar)).setOnClickListener(new ToolsClickListener(this, 12));
       ((LinearLayout) v.findViewById(R.id.mochang_charcount)).setOnClickListener(new ToolsClickListener(this, 13));
       ((LinearLayout) v.findViewById(R.id.mochang_typesetting)).setOnClickListener(new ToolsClickListener(this, 14));
       ((LinearLayout) v.findViewById(R.id.simp_trad_ll)).setOnClickListener(new ToolsClickListener(this, 15));
       ((LinearLayout) v.findViewById(R.id.shulun_ll)).setOnClickListener(new ToolsClickListener(this, 16));
       ((LinearLayout) v.findViewById(R.id.shuluncalendar_ll)).setOnClickListener(new ToolsClickListener(this, 17));
       ((LinearLayout) v.findViewById(R.id.gridpage_ll)).setOnClickListener(new ToolsClickListener(this, 18));
       ((LinearLayout) v.findViewById(R.id.setting_classicalcopying)).setOnClickListener(new ToolsClickListener(this, 19));
       ((LinearLayout) v.findViewById(R.id.setting_vedio)).setOnClickListener(new ToolsClickListener(this, 20));
       ((LinearLayout) v.findViewById(R.id.setting_shufabaike)).setOnClickListener(new ToolsClickListener(this, 22));
       // The returned view is the fragment's root, and all the listeners set on it live as long as
       // it does.
       return v;
   }
}
