package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The display and behaviour settings of the 设置 tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends WithStandInServer {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SettingFragment settings() {
        return (SettingFragment) mainScreen(3).fragments.get(3);
    }

    private static Switch toggle(SettingFragment settings, int id) {
        Switch s = settings.fragmentView.findViewById(id);
        s.performClick();
        return s;
    }

    @Test
    public void eachSwitchSavesItsPreference() {
        SettingFragment settings = settings();
        Object[][] switches = {
                {R.id.showflag4cached_switch, "showFlag4Cached"},
                {R.id.showflag4pin_switch, "showflag4pin"},
                {R.id.grid_switch, "GridZoom"},
                {R.id.auto_into_deep_study_switch, "AutoIntoDeepStudy"},
                {R.id.bigpicture_zoom_size_restrict_switch, "BigPictureZoomsizeRestrict"},
                {R.id.auto_landscape_switch, "AutoLand"},
                {R.id.savebigpicturewithcomments_switch, "savebigpicturewithcomments"},
        };
        for (Object[] entry : switches) {
            String key = (String) entry[1];
            boolean on = toggle(settings, (Integer) entry[0]).isChecked();
            assertEquals(key, on, prefs().getBoolean(AppUtils.prefKey(key), !on));
            boolean back = toggle(settings, (Integer) entry[0]).isChecked();
            assertEquals(key, back, prefs().getBoolean(AppUtils.prefKey(key), !back));
        }

        // an own background for the big picture and the page views is chosen as soon as it is switched on
        toggle(settings, R.id.bigpicture_self_background_switch);
        assertTrue(prefs().getBoolean(AppUtils.prefKey("BigPictureSelfBackground"), false));
        Intent pick = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(BigPictureBackgroundPictureActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getExtras().getInt("from"));
        toggle(settings, R.id.pagepicture_self_background_switch);
        assertEquals(2, shadowOf(settings.getActivity()).getNextStartedActivity().getExtras().getInt("from"));
    }

    @Test
    public void theGridColourPopupSavesTheMixedColour() {
        SettingFragment settings = settings();
        toggle(settings, R.id.grid_color_switch);
        assertTrue(prefs().getBoolean(AppUtils.prefKey("GridColorSwitch"), false));
        assertTrue(settings.menuPopup.isShowing());

        View popup = settings.menuPopup.getContentView();
        ((SeekBar) popup.findViewById(R.id.seekBarRed)).setProgress(100);
        ((SeekBar) popup.findViewById(R.id.seekBarGreen)).setProgress(50);
        ((SeekBar) popup.findViewById(R.id.seekBarBlue)).setProgress(20);

        assertEquals("255", ((TextView) popup.findViewById(R.id.editTextRed)).getText().toString());
        assertEquals("127", ((TextView) popup.findViewById(R.id.editTextGreen)).getText().toString());
        assertEquals("51", ((TextView) popup.findViewById(R.id.editTextBlue)).getText().toString());
        assertEquals(255 * 65536 + 127 * 256 + 51, prefs().getInt(AppUtils.prefKey("GridColor"), 0));
        assertEquals(Color.rgb(255, 127, 51), ((ColorDrawable) popup.findViewById(R.id.textViewColor).getBackground()).getColor());
    }

    @Test
    public void theLineWidthPopupSavesWidthsFromOneToSix() {
        SettingFragment settings = settings();
        toggle(settings, R.id.grid_stroke_size_switch);
        assertTrue(prefs().getBoolean(AppUtils.prefKey("GridLineWidthSwitch"), false));
        assertTrue(settings.tipPopup.isShowing());

        View popup = settings.tipPopup.getContentView();
        TextView size = popup.findViewById(R.id.textViewSize);
        assertEquals("2", size.getText().toString());
        ((SeekBar) popup.findViewById(R.id.seekBar)).setProgress(100);
        assertEquals("6", size.getText().toString());
        assertEquals(6, prefs().getInt(AppUtils.prefKey("GridLineWidth"), 0));
        ((SeekBar) popup.findViewById(R.id.seekBar)).setProgress(0);
        assertEquals(1, prefs().getInt(AppUtils.prefKey("GridLineWidth"), 0));
    }

    @Test
    public void theCombinedCharGridSizeGoesFromFiveToThirtyTwo() {
        SettingFragment settings = settings();
        TextView size = settings.fragmentView.findViewById(R.id.customgridsize_textview);
        assertEquals("6", size.getText().toString());
        View smaller = settings.fragmentView.findViewById(R.id.customgridsize_leftbtn);
        View larger = settings.fragmentView.findViewById(R.id.customgridsize_rightbtn);

        smaller.performClick();
        smaller.performClick();
        assertEquals("5", size.getText().toString());
        assertEquals(5, prefs().getInt(AppUtils.prefKey("CustomGridSize"), 0));
        for (int i = 0; i < 30; i++) {
            larger.performClick();
        }
        assertEquals("32", size.getText().toString());
        assertEquals(32, prefs().getInt(AppUtils.prefKey("CustomGridSize"), 0));
    }

    @Test
    public void aWhiteBackgroundNeedsTheNoWatermarkPrivilege() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        Switch white = toggle(settings(), R.id.bigpicture_white_background_switch);
        assertEquals("您尚无此特权，请开通“保存图片无水印“特权功能！", ShadowToast.getTextOfLatestToast());
        assertFalse(white.isChecked());
        assertFalse(prefs().getBoolean(AppUtils.prefKey("BigPictureWhiteBackground"), true));

        // back online, the visitor becomes a member holding 保存图片无水印 (api10114) and returns to the 设置 tab
        shadowOf(network).setActiveNetworkInfo(online);
        MemberScreens.holding("wx-white", "保存图片无水印");
        white = toggle(settings(), R.id.bigpicture_white_background_switch);
        assertTrue(white.isChecked());
        assertTrue(prefs().getBoolean(AppUtils.prefKey("BigPictureWhiteBackground"), false));
    }
}
