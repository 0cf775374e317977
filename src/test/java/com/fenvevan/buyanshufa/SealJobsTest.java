package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForTaskThreads;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.BookRecord;
import app.ui.CombineRunnable;
import app.ui.ConnectionStatusTask;
import app.ui.HomeFragment;
import app.ui.SealImageTask;
import app.ui.YinPuListFragment;
import app.ui.YinpuRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Job 51, a seal of the 篆刻印典 seen big and its source page; job 52, the 篆刻印谱 catalogues and their seals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SealJobsTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the home grid's 篆刻印典 (MainMenuItemClickListener case 2), its list holding two seals, the second one tapped
    private ShowSealBigPictureActivity openSealFromTheDictionary() throws InterruptedException {
        Intent intent = new Intent(app, SealDictionaryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        SealDictionaryActivity dictionary = Robolectric.buildActivity(SealDictionaryActivity.class, intent).setup().get();
        waitFor(() -> dictionary.loadingDialog == null);
        // rows as fetchSeals reads them from the server, then the task's success message
        dictionary.sealList.add(new BookRecord("1023", "寿", "壽", "齐白石", "近现代", "闲章", "88", 30, "seal/1023.png"));
        dictionary.sealList.add(new BookRecord("1024", "永", "永", "吴昌硕", "清", "姓名印", "120", 25, "seal/1024.png"));
        dictionary.purposePopupListener.sendEmptyMessage(1);
        idle();
        dictionary.sealListView.performItemClick(null, 1, 1);

        Intent big = shadowOf(dictionary).getNextStartedActivity();
        assertEquals(ShowSealBigPictureActivity.class.getName(), big.getComponent().getClassName());
        assertArrayEquals(new String[]{"1023", "1024"}, big.getStringArrayExtra("IdArray"));
        return Robolectric.buildActivity(ShowSealBigPictureActivity.class, big).setup().get();
    }

    // no server: the detail request ends; then what SealImageTask case 1 sets from api10074 and the seal picture,
    // and its success message
    private static void detailArrives(ShowSealBigPictureActivity big, String extPath) throws InterruptedException {
        waitForTaskThreads(SealImageTask.class);
        idle();
        big.unusedText = extPath;
        big.imageDimension = 354;
        big.tempText = "121";
        big.originalBitmap = Bitmap.createBitmap(354, 354, Bitmap.Config.ARGB_8888);
        big.sealBitmap = big.makeSealBitmap(big.originalBitmap);
        big.sensorRefreshListener.sendEmptyMessage(0);
        idle();
    }

    @Test
    public void aDictionarySealShowsBigAtItsRealSizeAndItsGridIsKept() throws Exception {
        ShowSealBigPictureActivity big = openSealFromTheDictionary();
        assertEquals("吴昌硕", big.authorTextView.getText().toString());
        assertEquals("姓名印", big.purposeTextView.getText().toString());
        assertEquals("永", big.tradTextView.getText().toString());

        detailArrives(big, "seal/ext/1024.jpg");
        assertSame(big.sealBitmap, ((BitmapDrawable) big.bigPicImageView.getDrawable()).getBitmap());
        assertEquals("29毫米", big.realScaleText.getText().toString());
        assertEquals("121", big.timesTextView.getText().toString());
        assertEquals(R.drawable.seal_more_icn, shadowOf(big.sealMoreButton.getDrawable()).getCreatedFromResId());

        big.frameButton.performClick();
        assertEquals(1, big.frameType);
        assertEquals(1, big.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("SealDefaultFrameType"), 0));
        assertEquals(R.drawable.yin_frame_2, shadowOf(big.frameButton.getDrawable()).getCreatedFromResId());
        Bitmap before = big.sealBitmap;
        waitFor(() -> big.sealBitmap != before && ((BitmapDrawable) big.bigPicImageView.getDrawable()).getBitmap() == big.sealBitmap);
    }

    @Test
    public void withoutItsDetailTheSealBigViewSaysSoAndCloses() throws Exception {
        ShowSealBigPictureActivity big = openSealFromTheDictionary();
        waitForTaskThreads(SealImageTask.class);
        idle();
        assertEquals("无法检测到可用网络，请检查网络连接！", ShadowToast.getTextOfLatestToast());
        assertTrue(big.isFinishing());
        assertEquals(17, shadowOf(big).getResultCode());
    }

    @Test
    public void theSourcePageOfASealOpensFromItsBigView() throws Exception {
        ShowSealBigPictureActivity big = openSealFromTheDictionary();
        detailArrives(big, "seal/ext/1024.jpg");
        big.sealMoreButton.performClick();
        Intent started = shadowOf(big).getNextStartedActivity();
        assertEquals(SealDictionaryExtendPictureShowActivity.class.getName(), started.getComponent().getClassName());

        SealDictionaryExtendPictureShowActivity page = Robolectric.buildActivity(SealDictionaryExtendPictureShowActivity.class, started).setup().get();
        assertEquals("永", ((TextView) page.findViewById(R.id.shufadic_page_title)).getText().toString());
        assertEquals("seal/ext/1024.jpg", page.extPicUrl);

        // no server: the download ends; then the page as CombineRunnable case 13 downloads it, and its success message
        waitForTaskThreads(CombineRunnable.class);
        idle();
        page.pageBitmap = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        page.pageLoadUIHandler.sendEmptyMessage(1);
        idle();
        assertSame(page.pageBitmap, page.pageImageView.sourceBitmap);
    }

    @Test
    public void aSealWithoutSourcePageOpensNothingMore() throws Exception {
        ShowSealBigPictureActivity big = openSealFromTheDictionary();
        detailArrives(big, "null");
        assertEquals(R.drawable.seal_more_icn_disable, shadowOf(big.sealMoreButton.getDrawable()).getCreatedFromResId());
        big.sealMoreButton.performClick();
        assertNull(shadowOf(big).getNextStartedActivity());
    }

    // the home grid's 篆刻印谱 (MainMenuItemClickListener case 4), its 特色印谱 tab holding one catalogue
    private YinPuListFragment openCatalogues() throws InterruptedException {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        GridView tools = ((HomeFragment) main.fragments.get(0)).rootView.findViewById(R.id.tools_wall);
        tools.performItemClick(tools.getAdapter().getView(4, null, tools), 4, 4);
        Intent started = shadowOf(main).getNextStartedActivity();
        YinPuEntranceActivity entrance = Robolectric.buildActivity(YinPuEntranceActivity.class, started).setup().get();
        YinPuListFragment tese = entrance.teseFragment;
        waitForTaskThreads(ConnectionStatusTask.class);
        idle();

        // a row as fetchPage builds it from api10078, then the load task's success message
        HashMap<String, String> row = new HashMap<>();
        row.put("id", "12");
        row.put("name", "十钟山房印举");
        row.put("authordynasty", "    ");
        row.put("selectedtimes", "热度：3千");
        tese.items.add(row);
        tese.reachedEnd = true;
        tese.loadHandler.sendEmptyMessage(0);
        idle();
        assertEquals(1, tese.listView.getAdapter().getCount());
        return tese;
    }

    @Test
    public void aCatalogueOpensItsSealListOrItsIntroduction() throws Exception {
        YinPuListFragment tese = openCatalogues();
        tese.listView.performItemClick(null, 0, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("十钟山房印举", shadowOf(menu).getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        Intent intro = shadowOf(tese.getActivity()).getNextStartedActivity();
        assertEquals(BeitieBaikeActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(3, intro.getExtras().getInt("from"));
        assertEquals("12", intro.getExtras().getCharSequence("yinpuId").toString());

        tese.listView.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent seals = shadowOf(tese.getActivity()).getNextStartedActivity();
        assertEquals(YinpuActivity.class.getName(), seals.getComponent().getClassName());
        assertEquals("12", seals.getExtras().getCharSequence("Id").toString());
        assertEquals(1, seals.getExtras().getInt("yinpuType"));
    }

    @Test
    public void theSortOfTheCataloguesIsKeptAndAsksForTheListAgain() throws Exception {
        YinPuListFragment tese = openCatalogues();
        YinPuEntranceActivity entrance = tese.activity;
        assertEquals("热度排序", entrance.sortTypeText.getText().toString());

        entrance.sortTypeText.performClick();
        assertEquals("拼音排序", entrance.sortTypeText.getText().toString());
        assertEquals(2, entrance.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("YinpuTeseSort"), 1));
        assertEquals(2, tese.itemId);
        assertTrue(tese.items.isEmpty());
        assertTrue(tese.progressDialog.isShowing());
        waitForTaskThreads(ConnectionStatusTask.class);
    }

    @Test
    public void aCatalogueSearchesItsSealsAndOpensOneBig() throws Exception {
        Intent intent = new Intent(app, YinpuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("Id", "12");
        bundle.putCharSequence("Name", "十钟山房印举");
        bundle.putInt("yinpuType", 1);
        intent.putExtras(bundle);
        YinpuActivity catalogue = Robolectric.buildActivity(YinpuActivity.class, intent).setup().get();
        assertEquals("十钟山房印举", ((TextView) catalogue.findViewById(R.id.Title_TextView)).getText().toString());
        waitForTaskThreads(YinpuRunnable.class);
        idle();
        assertFalse(catalogue.loadingDialog.isShowing());

        catalogue.searchEditText.setText("吉金 乐石abc");
        catalogue.findViewById(R.id.searchButton).performClick();
        assertEquals("吉金 乐石", catalogue.searchKeyword);
        waitForTaskThreads(YinpuRunnable.class);
        idle();

        // a row as loadPage builds it from api11080 for the search, then the load task's success message
        catalogue.sealList.add(new BookRecord("3301", "吉金乐石", "吉金樂石", "陈介祺", "清", "闲章", "56", 30, "seal/3301.png"));
        catalogue.noMoreData = true;
        catalogue.touchListener.sendEmptyMessage(1);
        idle();
        assertEquals(1, catalogue.listView.getAdapter().getCount());

        catalogue.listView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult big = shadowOf(catalogue).getNextStartedActivityForResult();
        assertEquals(ShowSealBigPictureActivity.class.getName(), big.intent.getComponent().getClassName());
        assertEquals(35, big.requestCode);
        assertEquals("吉金樂石", big.intent.getExtras().getCharSequence("TradChar").toString());
        assertArrayEquals(new String[]{"3301"}, big.intent.getStringArrayExtra("IdArray"));
    }
}
