/*
 * Tools tab fragment that wires every tool row in fragment_tools to a MenuClickListener3 with a
 * distinct code, and offers a network-gated check. showPrivilegeExchange runs networkCheckTask on
 * a new thread only when a network is available, and otherwise shows a centered toast. handler
 * dispatches its messages through a MessageDispatchCallback of kind 5 bound to this fragment.
 */
package app.ui;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.os.Bundle;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public class ToolsFragment extends androidx.fragment.app.Fragment {

    /**
     * There is one shared runnable instance, and each showPrivilegeExchange call starts a fresh
     * Thread on it, so repeated calls can run it concurrently.
     */
    public final CombineRunnable networkCheckTask = new CombineRunnable(16, this);
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, and it
     * throws if that thread has none.
     */
    public final Handler handler = new Handler(new MessageDispatchCallback(5, this));

    /**
     * Static, and takes the fragment as an argument, so code holding a ToolsFragment reference can
     * start the check.
     */
    public static void showPrivilegeExchange(ToolsFragment tf) {
        // tf must be attached, because its activity is used both for the network check and for the
        // toast.
        if (MyApplication.isNetworkAvailable(tf.getActivity())) {
            Thread t = new Thread(tf.networkCheckTask);
            t.start();
        } else {
            Toast t = Toast.makeText(tf.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself. Each of the 26 rows below gets its own MenuClickListener3, with
        // codes 0 to 25 each used once. The listeners differ only in that code, so the code alone
        // tells which tool was tapped.
        View view = inflater.inflate(R.layout.fragment_tools, container, false);

        ((LinearLayout)view.findViewById(R.id.setting_calligraph_dictionary)).setOnClickListener(new MenuClickListener3(this, 10));
        ((LinearLayout)view.findViewById(R.id.setting_seal_dictionary)).setOnClickListener(new MenuClickListener3(this, 18));
        ((LinearLayout)view.findViewById(R.id.setting_yin_pu)).setOnClickListener(new MenuClickListener3(this, 19));
        ((LinearLayout)view.findViewById(R.id.setting_chinese_dictionary)).setOnClickListener(new MenuClickListener3(this, 20));
        ((LinearLayout)view.findViewById(R.id.setting_kangxi_dictionary)).setOnClickListener(new MenuClickListener3(this, 21));
        ((LinearLayout)view.findViewById(R.id.setting_ci_dictionary)).setOnClickListener(new MenuClickListener3(this, 22));
        ((LinearLayout)view.findViewById(R.id.setting_chinese_idiom_dictionary)).setOnClickListener(new MenuClickListener3(this, 23));
        ((LinearLayout)view.findViewById(R.id.setting_chars_arrange)).setOnClickListener(new MenuClickListener3(this, 24));
        ((LinearLayout)view.findViewById(R.id.setting_ai_readingchar)).setOnClickListener(new MenuClickListener3(this, 25));

        ((LinearLayout)view.findViewById(R.id.setting_char_calligraphy)).setOnClickListener(new MenuClickListener3(this, 0));
        ((LinearLayout)view.findViewById(R.id.setting_drawing)).setOnClickListener(new MenuClickListener3(this, 1));
        ((LinearLayout)view.findViewById(R.id.setting_freechar)).setOnClickListener(new MenuClickListener3(this, 2));
        ((LinearLayout)view.findViewById(R.id.tools_pagecutchar)).setOnClickListener(new MenuClickListener3(this, 3));
        ((LinearLayout)view.findViewById(R.id.tools_onlinecollectcharprinting)).setOnClickListener(new MenuClickListener3(this, 4));
        ((LinearLayout)view.findViewById(R.id.setting_freecharyingbi)).setOnClickListener(new MenuClickListener3(this, 5));
        ((LinearLayout)view.findViewById(R.id.setting_freecharmaobi)).setOnClickListener(new MenuClickListener3(this, 6));
        ((LinearLayout)view.findViewById(R.id.setting_freecomparing)).setOnClickListener(new MenuClickListener3(this, 7));
        ((LinearLayout)view.findViewById(R.id.beautify_art_ll)).setOnClickListener(new MenuClickListener3(this, 8));
        ((LinearLayout)view.findViewById(R.id.addframeminiprog_ll)).setOnClickListener(new MenuClickListener3(this, 9));

        ((LinearLayout)view.findViewById(R.id.mochang_calendar)).setOnClickListener(new MenuClickListener3(this, 11));
        ((LinearLayout)view.findViewById(R.id.mochang_charcount)).setOnClickListener(new MenuClickListener3(this, 12));
        ((LinearLayout)view.findViewById(R.id.mochang_typesetting)).setOnClickListener(new MenuClickListener3(this, 13));
        
        ((LinearLayout)view.findViewById(R.id.simp_trad_ll)).setOnClickListener(new MenuClickListener3(this, 14));
        ((LinearLayout)view.findViewById(R.id.shulun_ll)).setOnClickListener(new MenuClickListener3(this, 15));
        ((LinearLayout)view.findViewById(R.id.shuluncalendar_ll)).setOnClickListener(new MenuClickListener3(this, 16));
        ((LinearLayout)view.findViewById(R.id.gridpage_ll)).setOnClickListener(new MenuClickListener3(this, 17));
        
        // All listeners are attached before the view is returned, so every row can be clicked as
        // soon as it is shown.
        return view;
    }
}
