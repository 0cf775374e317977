/*
 * Builds the settings screen. onCreateView inflates the layout, reads each option from the shared
 * preferences file using keys made by AppUtils.storageKey, sets each switch or text to the stored
 * value, and only then attaches a listener. Switches get SettingCheckListener2 instances, each
 * with its own code, except the backup switch, which gets an AutoSaveSwitchListener; clickable
 * rows get MenuClickListener2 instances with their own codes. Some stored values are overridden
 * for display only: the white-background switch by canShareAll, the backup switch by
 * restrictedMode, and the two self-background switches by whether their picture file exists in
 * tempDir. showAboutPopup builds the about popup on first use and caches it on the fragment.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.io.File;

import androidx.core.content.ContextCompat;

//设置界面
public class SettingFragment extends Fragment {
    /**
     * This is the root view returned by onCreateView, and every control below is looked up inside
     * it.
     */
    public View fragmentView;
    /**
     * This starts null; showAboutPopup creates it on first use and reuses it after that.
     */
    public PopupWindow aboutPopup = null;
    public PopupWindow menuPopup = null;
    public PopupWindow tipPopup = null;

    //合体字
    public int customGridSize;
    /**
     * This shows customGridSize. Both are loaded in onCreateView from the CustomGridSize
     * preference, which defaults to 6.
     */
    public TextView customGridSizeText;

    /**
     * Unlike the other switches, this one is kept in a field, so it can still be reached through
     * the fragment after onCreateView returns.
     */
    public Switch whiteBackgroundSwitch;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_setting,container,false);

        //合体字格式设置
        LinearLayout combine_grid=(LinearLayout)fragmentView.findViewById(R.id.combine_grid);
        // MenuClickListener2 codes used in this class are 3 for grid format, 7 and 8 for the size
        // arrows, 0 for screen width, 1 for online help, 9 for questions, 2 for about, and 4 to 6
        // inside the about popup.
        combine_grid.setOnClickListener(new MenuClickListener2(this,3));
        customGridSizeText = fragmentView.findViewById(R.id.customgridsize_textview);
        SharedPreferences sp  = getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);

        //合体字格式设置
        String word="CustomGridSize";
        String key = AppUtils.storageKey(word);
        // With no stored value the size is 6, so a fresh install shows "6". The empty-string
        // concatenation turns the int into text, because setText with an int would be read as a
        // resource id.
        int c = sp.getInt(key,6);
        customGridSize=c;
        customGridSizeText.setText(""+customGridSize);

        ImageView customleftbtn = fragmentView.findViewById(R.id.customgridsize_leftbtn);
        customleftbtn.setOnClickListener(new MenuClickListener2(this,7));
        ImageView customrightbtn = fragmentView.findViewById(R.id.customgridsize_rightbtn);
        customrightbtn.setOnClickListener(new MenuClickListener2(this,8));
        /*********************************************************************************
         * 田字格背景颜色
         *********************************************************************************/
        Switch switch_gridcolor = (Switch) fragmentView.findViewById(R.id.grid_color_switch);
        // Every block below sets the checked state before attaching its listener, so restoring the
        // saved value does not fire the listener or write anything back.
        boolean grid_color_switchflag = sp.getBoolean(AppUtils.storageKey("GridColorSwitch"),false);
        if(grid_color_switchflag){
            switch_gridcolor.setChecked(true);
        }else{
            switch_gridcolor.setChecked(false);
        }
        // SettingCheckListener2 codes in this class run from 0 to 11, one per switch, so a new
        // switch needs a code not already taken here.
        switch_gridcolor.setOnCheckedChangeListener(new SettingCheckListener2(this,6));

        /*********************************************************************************
         * 大幅书法线条粗细
         *********************************************************************************/
        Switch switch_gridlinestroke = (Switch) fragmentView.findViewById(R.id.grid_stroke_size_switch);
        boolean grid_line_width_switchflag = sp.getBoolean(AppUtils.storageKey("GridLineWidthSwitch"),false);
        if(grid_line_width_switchflag){
            switch_gridlinestroke.setChecked(true);
        }else{
            switch_gridlinestroke.setChecked(false);
        }
        switch_gridlinestroke.setOnCheckedChangeListener(new SettingCheckListener2(this,7));

        /*********************************************************************************
         * 大图缩放尺寸是否受限
         *********************************************************************************/
        Switch switch_bigpicturerestrict = (Switch) fragmentView.findViewById(R.id.bigpicture_zoom_size_restrict_switch);
        boolean bigpicturerestrict = sp.getBoolean(AppUtils.storageKey("BigPictureZoomsizeRestrict"),false);
        if(bigpicturerestrict){
            switch_bigpicturerestrict.setChecked(true);
        }else{
            switch_bigpicturerestrict.setChecked(false);
        }
        switch_bigpicturerestrict.setOnCheckedChangeListener(new SettingCheckListener2(this,8));

        /*********************************************************************************
         * 自动横屏
         *********************************************************************************/
        Switch switchautolandscape = (Switch) fragmentView.findViewById(R.id.auto_landscape_switch);
        boolean isautoland = sp.getBoolean(AppUtils.storageKey("AutoLand"),false);
        if(isautoland){
            switchautolandscape.setChecked(true);
        }else{
            switchautolandscape.setChecked(false);
        }
        switchautolandscape.setOnCheckedChangeListener(new SettingCheckListener2(this,9));

        /*********************************************************************************
         * 保存大图是否带注释
         *********************************************************************************/
        Switch switch_savebigpicturewithcomments = (Switch) fragmentView.findViewById(R.id.savebigpicturewithcomments_switch);
        boolean comments = sp.getBoolean(AppUtils.storageKey("savebigpicturewithcomments"),false);
        if(comments){
            switch_savebigpicturewithcomments.setChecked(true);
        }else{
            switch_savebigpicturewithcomments.setChecked(false);
        }
        switch_savebigpicturewithcomments.setOnCheckedChangeListener(new SettingCheckListener2(this,10));

        /*********************************************************************************
         * bigpicture是否显示全白背景
         *********************************************************************************/
        whiteBackgroundSwitch = (Switch) fragmentView.findViewById(R.id.bigpicture_white_background_switch);
        boolean whiteflag = sp.getBoolean(AppUtils.storageKey("BigPictureWhiteBackground"),false);
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        // Without canShareAll the switch is shown off, but the stored preference stays as it was,
        // because no listener is attached yet.
        if (myApplication.canShareAll){
            whiteflag=whiteflag;
        }else{
            whiteflag=false;
        }
        whiteBackgroundSwitch.setChecked(whiteflag);
        /*
        * 切换事件
        * */
        whiteBackgroundSwitch.setOnCheckedChangeListener(new SettingCheckListener2(this,11));


        /**************************是否显示缓存标记****************************/

        Switch switchshowflag4cached = (Switch) fragmentView.findViewById(R.id.showflag4cached_switch);
        // This option, backup, pin marks and grid zoom default to true, and every other switch
        // here defaults to false, so a fresh install shows these four on.
        boolean showFlag4Cached = sp.getBoolean(AppUtils.storageKey("showFlag4Cached"),true);
        if(showFlag4Cached){
            switchshowflag4cached.setChecked(true);
        }else{
            switchshowflag4cached.setChecked(false);
        }
        switchshowflag4cached.setOnCheckedChangeListener(new SettingCheckListener2(this,0));

        /**********************************************Backup Book******************************************************/
        Switch autosaveswitch = (Switch) fragmentView.findViewById(R.id.backup_book_switch);
        boolean isautosave0 = sp.getBoolean(AppUtils.storageKey("BackBook"),true);

        MyApplication myApplication1 =(MyApplication)getActivity().getApplication();
        // In restricted mode a stored true still shows as unchecked; only the display changes, not
        // the preference.
        if (myApplication1.restrictedMode) {
            isautosave0 = false;
        } else {
            isautosave0 = isautosave0;
        }
        //添加事件
        if(isautosave0){
            autosaveswitch.setChecked(true);
        }else{
            autosaveswitch.setChecked(false);
        }
        // Unlike the other switches, this listener also receives the switch itself.
        autosaveswitch.setOnCheckedChangeListener(new AutoSaveSwitchListener(this, autosaveswitch));


        /**************************是否显示pin标记****************************/

        Switch switchshowFlag4Pin = (Switch) fragmentView.findViewById(R.id.showflag4pin_switch);
        boolean showFlag4Pin = sp.getBoolean(AppUtils.storageKey("showflag4pin"),true);
        if(showFlag4Pin){
            switchshowFlag4Pin.setChecked(true);
        }else{
            switchshowFlag4Pin.setChecked(false);
        }
        switchshowFlag4Pin.setOnCheckedChangeListener(new SettingCheckListener2(this,1));
        //是否允许格子缩放
        Switch switchgrid = (Switch) fragmentView.findViewById(R.id.grid_switch);
        boolean allowgridzoom = sp.getBoolean(AppUtils.storageKey("GridZoom"),true);
        if(allowgridzoom){
            switchgrid.setChecked(true);
        }else{
            switchgrid.setChecked(false);
        }
        switchgrid.setOnCheckedChangeListener(new SettingCheckListener2(this,2));

        /***************************************************************************
         * bigpicture界面是否使用User自己的背景
         **************************************************************************/
        Switch bigpictureselfbackgroundswitch = (Switch) fragmentView.findViewById(R.id.bigpicture_self_background_switch);
        Boolean isbigself = sp.getBoolean(AppUtils.storageKey("BigPictureSelfBackground"),false);
        // The file name is the storage key in upper case, looked up in tempDir. The switch shows
        // on only when the preference is true and that file exists.
        String backpic = AppUtils.storageKey("bigpicturebackgroundpicture");
        backpic = backpic.toUpperCase();
        File bck0 = new File(myApplication.tempDir,backpic);
        boolean bckflag0 = bck0.exists();
        if(bckflag0){
            isbigself = isbigself;
        }else{
            isbigself = false;
        }
        bigpictureselfbackgroundswitch.setChecked(isbigself);
        bigpictureselfbackgroundswitch.setOnCheckedChangeListener(new SettingCheckListener2(this,3));

        /***************************************************************************
         * pagepicture界面是否使用User自己的背景
         **************************************************************************/
        Switch pagepictureselfbackgroundswitch = (Switch) fragmentView.findViewById(R.id.pagepicture_self_background_switch);
        Boolean ispageself = sp.getBoolean(AppUtils.storageKey("PagePictureSelfBackground"),false);
        // This follows the same rule as the big-picture background, with its own key and file.
        String backpic1 = AppUtils.storageKey("pagepicturebackgroundpicture");
        backpic1 = backpic1.toUpperCase();
        File bck1 = new File(myApplication.tempDir,backpic1);
        boolean bckflag1 = bck1.exists();
        if(bckflag1){
            ispageself = ispageself;
        }else{
            ispageself = false;
        }
        pagepictureselfbackgroundswitch.setChecked(ispageself);
        pagepictureselfbackgroundswitch.setOnCheckedChangeListener(new SettingCheckListener2(this,4));

        /***************************************************************************
         * 是否自动进入深度学习状态
         **************************************************************************/
        Switch autointodeepstudy = (Switch) fragmentView.findViewById(R.id.auto_into_deep_study_switch);
        boolean isautointodeepstudy = sp.getBoolean(AppUtils.storageKey("AutoIntoDeepStudy"),false);
        if(isautointodeepstudy){
            autointodeepstudy.setChecked(true);
        }else{
            autointodeepstudy.setChecked(false);
        }
        autointodeepstudy.setOnCheckedChangeListener(new SettingCheckListener2(this,5));


        /***********************手机屏幕宽度调整***************************/
        LinearLayout phone_width_ll=(LinearLayout)fragmentView.findViewById(R.id.setting_phone_width_ll);
        phone_width_ll.setOnClickListener(new MenuClickListener2(this,0));
        //在线帮助
        LinearLayout online_help_ll=(LinearLayout)fragmentView.findViewById(R.id.setting_online_help);
        online_help_ll.setOnClickListener(new MenuClickListener2(this,1));
        //在线答疑
        fragmentView.findViewById(R.id.setting_question_answer).setOnClickListener(new MenuClickListener2(this,9));
        //关于我们
        LinearLayout aboutme = fragmentView.findViewById(R.id.setting_aboutme);
        aboutme.setOnClickListener(new MenuClickListener2(this,2));
        return fragmentView;
    }

    /**
     * 显示关于我们的菜单界面
     * @throws PackageManager.NameNotFoundException
     */
    public static void showAboutPopup(SettingFragment fragment) throws PackageManager.NameNotFoundException {
        // The popup is built once per fragment, and the version text is read only then; later
        // calls just show the cached popup again.
        if(fragment.aboutPopup == null){
            View contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_about,null);
            // The popup is full width and content height, and starts non-focusable; focus is
            // turned on further down.
            fragment.aboutPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
            TextView versionTextView = (TextView)contentView.findViewById(R.id.version_textview);
            // getPackageInfo with a fixed package name throws NameNotFoundException if no package
            // by that name is installed, and this method passes the exception to its caller.
            PackageInfo packageInfo = fragment.getActivity().getPackageManager().getPackageInfo("com.fenvevan.buyanshufa", 0);
            versionTextView.setText(packageInfo.versionName);
            TextView serviceTextView = contentView.findViewById(R.id.service_textview);
            TextView privateTextView = contentView.findViewById(R.id.private_textview);
            serviceTextView.setOnClickListener(new MenuClickListener2(fragment, 4));
            privateTextView.setOnClickListener(new MenuClickListener2(fragment, 5));
            TextView beianTV = contentView.findViewById(R.id.beian_tv);
            beianTV.setOnClickListener(new MenuClickListener2(fragment, 6));

            // With focus, outside touch and a background set, the popup takes input and closes
            // when the user touches outside it.
            fragment.aboutPopup.setFocusable(true);
            Drawable drawable = ContextCompat.getDrawable(fragment.getActivity(),R.drawable.menu_background);
            fragment.aboutPopup.setBackgroundDrawable(drawable);
            fragment.aboutPopup.setOutsideTouchable(true);
            fragment.aboutPopup.setAnimationStyle(R.style.menushow);
        }
        // The anchor is looked up in the activity rather than in fragmentView, and the popup drops
        // down beneath it.
        View textView  = fragment.getActivity().findViewById(R.id.title_tv);
        fragment.aboutPopup.showAsDropDown(textView);
    }

}
