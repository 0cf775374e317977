package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.BitmapUtil;
import app.ui.JointPictureFragment;
import app.ui.LoadingDialog;
import app.ui.PictureSelectFragment;
import app.ui.PictureSettings;
import app.ui.TabPagerAdapter;
import app.ui.ViewHelper;
import app.ui.WorkInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JointActivity extends FragmentActivity {
    public int pictureType;
    public int editMode;
    public int emptyCharNumber;
    public boolean allUsePhoneFont;
    public boolean hasPresetData;
    public String freeFontStyleId;
    public String freeAuthorId;
    public String freeBookId;
    public String localPath;
    public String upStyleApt;
    public String upAuthorApt;
    public String upBookApt;
    public String downStyleApt;
    public String downAuthorApt;
    public String downBookApt;
    public final ArrayList fragments = new ArrayList<>();
    public final ArrayList<PictureSettings> presetCharInfos = new ArrayList<>();
    public ArrayList searchCharInfos = new ArrayList<>();
    public ViewPager viewPager = null;
    public PictureSelectFragment pictureSelectFragment = null;
    public JointPictureFragment jointPictureFragment = null;
    public final ActivityMessageHandler tabHandler = new ActivityMessageHandler(this, 8);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_joint);

        Bundle bundle = getIntent().getExtras();
        this.pictureType = bundle.getInt("PictureType");
        if (this.pictureType == 5) {
            this.localPath = bundle.getString("path");
            JSONObject combineFullInfo = readCombineFullInfo();
            if (combineFullInfo != null) {
                try {
                    JSONArray searchCharInfo = combineFullInfo.getJSONArray("searchCharInfo");
                    for (int i = 0; i < searchCharInfo.length(); i++) {
                        JSONObject item = searchCharInfo.getJSONObject(i);
                        this.searchCharInfos.add(new WorkInfo(item.getString("id"), "", "", "", item.getString("trad"), "", "", "", item.getString("servername"), "", "", "", "0", "0", "0", "0"));
                    }
                    JSONObject nineApt = combineFullInfo.getJSONObject("nineApt");
                    this.freeFontStyleId = nineApt.optString("styleApt", null);
                    this.freeAuthorId = nineApt.optString("authorApt", null);
                    this.freeBookId = nineApt.optString("bookApt", null);
                    this.upStyleApt = nineApt.optString("upStyleApt", null);
                    this.upAuthorApt = nineApt.optString("upAuthorApt", null);
                    this.upBookApt = nineApt.optString("upBookApt", null);
                    this.downStyleApt = nineApt.optString("downStyleApt", null);
                    this.downAuthorApt = nineApt.optString("downAuthorApt", null);
                    this.downBookApt = nineApt.optString("downBookApt", null);
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
            this.hasPresetData = true;
        } else {
            this.searchCharInfos = (ArrayList) bundle.getSerializable("SearchCharInformationArray");
            if (this.pictureType == 4) {
                this.allUsePhoneFont = bundle.getBoolean("allUsePhoneFont");
                this.freeFontStyleId = bundle.getString("FreeFontStyleId");
                this.freeAuthorId = bundle.getString("FreeAuthorId");
                this.freeBookId = bundle.getString("FreeBookId");
                for (int i = 0; i < this.searchCharInfos.size(); i++) {
                    WorkInfo info = (WorkInfo) this.searchCharInfos.get(i);
                    PictureSettings settings = new PictureSettings();
                    settings.secondText = info.title;
                    settings.titleText = info.content;
                    settings.firstText = info.coverUrl;
                    this.presetCharInfos.add(settings);
                }
                this.hasPresetData = true;
            }
        }

        this.viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        if (this.pictureType != 5) {
            this.pictureSelectFragment = new PictureSelectFragment();
            this.pictureSelectFragment.jointActivity = this;
            this.fragments.add(this.pictureSelectFragment);
        }
        this.jointPictureFragment = new JointPictureFragment();
        this.jointPictureFragment.jointActivity = this;
        this.fragments.add(this.jointPictureFragment);
        this.viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), 0));
        this.tabHandler.sendEmptyMessage(0);
    }

    public final JSONObject readCombineFullInfo() {
        String dirPath = getFilesDir().getPath() + "/" + this.localPath + "/";
        File infoFile = new File(dirPath + "eadgaweafeokag");
        try {
            if (!AppUtils.unzipFile(new File(dirPath + "oawegafdafweaf"), dirPath, AppUtils.keyFor("dagaedsagasweeasdg"))) {
                return null;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(infoFile), "UTF-8"));
            StringBuilder content = new StringBuilder();
            String line = in.readLine();
            while (line != null) {
                content.append(line);
                line = in.readLine();
            }
            in.close();
            infoFile.delete();
            return new JSONObject(content.toString()).getJSONObject("combinefullinfo");
        } catch (IOException | JSONException e) {
            infoFile.delete();
            return null;
        }
    }

    public final void showProgress() {
        this.jointPictureFragment.progressDialog = new LoadingDialog(this);
        this.jointPictureFragment.progressDialog.setCanceledOnTouchOutside(false);
        this.jointPictureFragment.progressDialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JointPictureFragment fragment = this.jointPictureFragment;
        if (requestCode == 65 && resultCode == 50) {
            fragment.startSaveTask(data.getStringExtra("charId"), data.getStringExtra("picUrl"));
        } else if (requestCode == 81 && resultCode == 82) {
            fragment.startSaveTask("-10000", data.getStringExtra("fileName"));
        } else if (requestCode == 97 && resultCode == 98) {
            this.emptyCharNumber = data.getIntExtra("EmptyCharNumber", 0);
            fragment.needRedraw = data.getBooleanExtra("UpComment", false);
            if (data.getBooleanExtra("OnlyChangeEmpty", false)) {
                fragment.updateGridLayout();
                return;
            }
            ArrayList<PictureSettings> kuanItems = fragment.needRedraw ? fragment.jointPicture.upItems : fragment.jointPicture.downItems;
            ArrayList kuanInfos = (ArrayList) data.getSerializableExtra("SearchCharInformationArray");
            kuanItems.clear();
            for (int i = 0; i < kuanInfos.size(); i++) {
                WorkInfo info = (WorkInfo) kuanInfos.get(i);
                PictureSettings settings = new PictureSettings();
                settings.secondText = info.title;
                settings.titleText = info.content;
                settings.firstText = info.coverUrl;
                settings.sizeIndex = i;
                settings.colorIndex = fragment.needRedraw ? 1 : 2;
                settings.enabled = false;
                kuanItems.add(settings);
            }
            if (fragment.needRedraw) {
                this.upStyleApt = data.getStringExtra("FreeFontStyleId");
                this.upAuthorApt = data.getStringExtra("FreeAuthorId");
                this.upBookApt = data.getStringExtra("FreeBookId");
            } else {
                this.downStyleApt = data.getStringExtra("FreeFontStyleId");
                this.downAuthorApt = data.getStringExtra("FreeAuthorId");
                this.downBookApt = data.getStringExtra("FreeBookId");
            }
            showProgress();
            new Thread(fragment.mKuanTask).start();
        } else if (requestCode == 113 && resultCode == 114) {
            fragment.requestParams = data.getStringExtra("id");
            showProgress();
            new Thread(fragment.mFullBackgroundTask).start();
        } else if (requestCode == 6666 && resultCode == RESULT_OK && data != null) {
            Bitmap picture = null;
            try {
                InputStream stream = getContentResolver().openInputStream(data.getData());
                picture = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (IOException e) {
                picture = null;
            }
            if (picture == null) {
                Toast toast = Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            MyApplication app = (MyApplication) getApplication();
            if (this.editMode == 1) {
                Bitmap square = BitmapUtil.scaleTo(300, 300, BitmapUtil.cropToSquare(picture));
                String path = app.tempDir + AppUtils.hashString("localphotocombine" + fragment.jointPicture.flipState + "&" + fragment.jointPicture.clickedIndex);
                if (BitmapUtil.saveWatermarkedPng(square, path)) {
                    fragment.startSaveTask("-10000", path);
                }
            } else if (this.editMode == 2) {
                Bitmap scaled = BitmapUtil.scaleTo(300, 300, picture);
                fragment.jointPicture.addJointPicture(1, BitmapUtil.setAlphaByPercent(100, BitmapUtil.invertLightPixels(scaled)));
                fragment.mCharColorTask.sendEmptyMessage(0);
            }
        }
    }
}
