package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForTaskThreads;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.BookRecord;
import app.ui.CombineRunnable;
import app.ui.ConnectionStatusTask;
import app.ui.FavoriteSealRunnable;
import app.ui.SealImageTask;
import app.ui.YinPuListFragment;
import app.ui.YinpuRunnable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Through the stand-in: the seal dictionary and a seal big, the 篆刻印谱 catalogues, the favourite seals. */
@RunWith(RobolectricTestRunner.class)
public class SealJobsTest extends WithStandInServer {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> ids(List<BookRecord> seals) {
        List<String> ids = new ArrayList<>();
        for (BookRecord seal : seals) {
            ids.add(seal.title);
        }
        return ids;
    }

    // the data's seals whose characters hold this one, the most used first
    private static List<String> sealsOf(String character) {
        List<JSONObject> rows = server.data.where("seals", seal -> seal.optString("simp").contains(character));
        rows.sort((a, b) -> b.optInt("times") - a.optInt("times"));
        List<String> ids = new ArrayList<>();
        rows.forEach(row -> ids.add(row.optString("id")));
        return ids;
    }

    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // the home grid's 篆刻印典 (MainMenuItemClickListener case 2) and a character searched there
    static SealDictionaryActivity searchSeals(Intent intent, String character) throws InterruptedException {
        SealDictionaryActivity dictionary = Robolectric.buildActivity(SealDictionaryActivity.class, intent).setup().get();
        waitFor(() -> dictionary.loadingDialog == null);
        dictionary.searchInput.setText(character);
        dictionary.findViewById(R.id.searchButton).performClick();
        waitFor(() -> dictionary.loadingDialog == null);
        return dictionary;
    }

    private SealDictionaryActivity searchSeals(String character) throws InterruptedException {
        Intent intent = new Intent(app, SealDictionaryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return searchSeals(intent, character);
    }

    private static ShowSealBigPictureActivity openBig(Intent intent) throws InterruptedException {
        ShowSealBigPictureActivity big = Robolectric.buildActivity(ShowSealBigPictureActivity.class, intent).setup().get();
        waitForTaskThreads(SealImageTask.class);
        idle();
        return big;
    }

    private static ShowSealBigPictureActivity openBig(SealDictionaryActivity dictionary, int position) throws InterruptedException {
        dictionary.sealListView.performItemClick(null, position, position);
        return openBig(shadowOf(dictionary).getNextStartedActivity());
    }

    @Test
    public void aSealSearchShowsTheSealsOfTheCharacterAndOneOpensBigWithItsSourcePage() throws Exception {
        SealDictionaryActivity dictionary = searchSeals("永");
        assertEquals(sealsOf("永"), ids(dictionary.sealList));
        assertEquals("吴昌硕", text(dictionary.sealListView, 1, R.id.author));
        assertEquals("闲章", text(dictionary.sealListView, 1, R.id.purpose));

        ShowSealBigPictureActivity big = openBig(dictionary, 1);
        JSONObject seal = server.data.find("seals", "id", "3002");
        assertEquals(seal.getString("trad"), big.tradTextView.getText().toString());
        assertEquals(seal.getString("times"), big.timesTextView.getText().toString());
        assertEquals((int) (seal.getInt("size") / 300.0f * 25.4f) + "毫米", big.realScaleText.getText().toString());
        assertEquals(160, big.originalBitmap.getWidth());
        assertEquals(big.sealBitmap, ((BitmapDrawable) big.bigPicImageView.getDrawable()).getBitmap());

        big.sealMoreButton.performClick();
        SealDictionaryExtendPictureShowActivity page = Robolectric.buildActivity(SealDictionaryExtendPictureShowActivity.class,
                shadowOf(big).getNextStartedActivity()).setup().get();
        assertEquals(seal.getString("extPath"), page.extPicUrl);
        waitForTaskThreads(CombineRunnable.class);
        idle();
        assertEquals(300, page.pageBitmap.getWidth());
        assertEquals(page.pageBitmap, page.pageImageView.sourceBitmap);
    }

    @Test
    public void aSealWithoutDetailClosesItsBigViewAndOneWithoutSourcePageOpensNoMore() throws Exception {
        SealDictionaryActivity dictionary = searchSeals("九");
        ShowSealBigPictureActivity big = openBig(dictionary, 0);
        assertEquals("null", server.data.find("seals", "id", dictionary.sealList.get(0).title).getString("extPath"));
        assertEquals(R.drawable.seal_more_icn_disable, shadowOf(big.sealMoreButton.getDrawable()).getCreatedFromResId());
        big.sealMoreButton.performClick();
        assertNull(shadowOf(big).getNextStartedActivity());

        // a seal the server no longer has
        Intent stale = new Intent(big.getIntent());
        stale.putExtra("IdArray", new String[]{"9999"});
        stale.putExtra("PicURLArray", new String[]{"pics/seals/9999.jpg"});
        stale.putExtra("PosInArray", 0);
        ShowSealBigPictureActivity gone = openBig(stale);
        assertEquals("无法检测到可用网络，请检查网络连接！", ShadowToast.getTextOfLatestToast());
        assertTrue(gone.isFinishing());
        assertEquals(17, shadowOf(gone).getResultCode());
    }

    @Test
    public void theFrameOfTheBigViewIsKeptAndDrawnOverTheSeal() throws Exception {
        ShowSealBigPictureActivity big = openBig(searchSeals("春"), 0);
        Bitmap before = big.sealBitmap;
        big.frameButton.performClick();
        assertEquals(1, big.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("SealDefaultFrameType"), 0));
        assertEquals(R.drawable.yin_frame_2, shadowOf(big.frameButton.getDrawable()).getCreatedFromResId());
        waitFor(() -> big.sealBitmap != before && ((BitmapDrawable) big.bigPicImageView.getDrawable()).getBitmap() == big.sealBitmap);
    }

    // the home grid's 篆刻印谱 (MainMenuItemClickListener case 4)
    private YinPuListFragment openCatalogues() throws InterruptedException {
        Intent intent = new Intent(app, YinPuEntranceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        YinPuEntranceActivity entrance = Robolectric.buildActivity(YinPuEntranceActivity.class, intent).setup().get();
        waitForTaskThreads(ConnectionStatusTask.class);
        idle();
        return entrance.teseFragment;
    }

    private static List<String> names(YinPuListFragment list) {
        List<String> names = new ArrayList<>();
        for (Object row : list.items) {
            names.add((String) ((HashMap<?, ?>) row).get("name"));
        }
        return names;
    }

    private static YinpuActivity openFromMenu(YinPuListFragment list, int position) throws InterruptedException {
        list.listView.performItemClick(null, position, position);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(1);
        YinpuActivity seals = Robolectric.buildActivity(YinpuActivity.class, shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        waitForTaskThreads(YinpuRunnable.class);
        idle();
        return seals;
    }

    @Test
    public void aCatalogueOpenedListsItsSealsAndSearchesThem() throws Exception {
        YinPuListFragment tese = openCatalogues();
        assertEquals(List.of("明清名家印选", "缶庐印存"), names(tese));

        YinpuActivity catalogue = openFromMenu(tese, 0);
        assertEquals("明清名家印选", ((TextView) catalogue.findViewById(R.id.Title_TextView)).getText().toString());
        List<JSONObject> itsSeals = server.data.where("seals", seal -> seal.optString("yinpuId").equals("51"));
        assertEquals(itsSeals.size(), catalogue.sealList.size());
        assertEquals(List.of("3005", "3002", "3001", "3004"), ids(catalogue.sealList));

        catalogue.searchEditText.setText("和");
        catalogue.findViewById(R.id.searchButton).performClick();
        waitForTaskThreads(YinpuRunnable.class);
        idle();
        // 春和景明 holds 和 too, but is in the other catalogue
        assertEquals(List.of("3005", "3004"), ids(catalogue.sealList));

        catalogue.listView.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult big = shadowOf(catalogue).getNextStartedActivityForResult();
        assertEquals(35, big.requestCode);
        assertEquals("元和", big.intent.getExtras().getCharSequence("TradChar").toString());
        assertArrayEquals(new String[]{"3005", "3004"}, big.intent.getStringArrayExtra("IdArray"));
    }

    @Test
    public void theCarversTabIsSortedByDynastyAndACarverListsHisSeals() throws Exception {
        YinPuListFragment tese = openCatalogues();
        YinPuEntranceActivity entrance = tese.activity;
        entrance.zhuankeAuthorText.performClick();
        waitForTaskThreads(ConnectionStatusTask.class);
        idle();
        YinPuListFragment carvers = entrance.authorFragment;
        assertEquals(List.of("吴昌硕", "文彭"), names(carvers));
        assertEquals("朝代：清", ((HashMap<?, ?>) carvers.items.get(0)).get("authordynasty"));

        entrance.sortTypeText.performClick();
        assertEquals("年代排序", entrance.sortTypeText.getText().toString());
        waitForTaskThreads(ConnectionStatusTask.class);
        idle();
        assertEquals(List.of("文彭", "吴昌硕"), names(carvers));

        YinpuActivity seals = openFromMenu(carvers, 0);
        assertEquals(2, seals.yinpuType);
        assertEquals(server.data.where("seals", seal -> seal.optString("carverId").equals("61")).size(), seals.sealList.size());
        for (BookRecord seal : seals.sealList) {
            assertEquals("文彭", seal.coverUrl);
        }
    }

    @Test
    public void aSealFavouritedAppearsInTheFavouriteSealsAndIsRemovedThere() throws Exception {
        MemberScreens.signIn();
        ShowSealBigPictureActivity big = openBig(searchSeals("春"), 0);
        assertEquals(2, big.pageIndex);
        big.favoriteImageView.performClick();
        waitForTaskThreads(SealImageTask.class);
        idle();
        assertTrue(ShadowToast.showedToast("印章收藏成功！"));
        assertEquals(R.drawable.favorite_added, shadowOf(big.favoriteImageView.getDrawable()).getCreatedFromResId());

        // 我 → 收藏印章 (MemberMenuClickListener 12)
        FavoriteSealActivity favourites = MemberScreens.open(FavoriteSealActivity.class);
        waitForTaskThreads(FavoriteSealRunnable.class);
        idle();
        assertEquals(List.of("3003"), ids(favourites.items));
        assertEquals("春和景明", text(favourites.listView, 0, R.id.simpchar));

        favourites.listView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(favourites).getNextStartedActivityForResult();
        ShowSealBigPictureActivity again = openBig(opened.intent);
        assertEquals(1, again.pageIndex);
        again.favoriteImageView.performClick();
        waitForTaskThreads(SealImageTask.class);
        idle();
        assertTrue(ShadowToast.showedToast("该印章已经从收藏夹中删除！"));
        again.onBackPressed();
        shadowOf(favourites).receiveResult(opened.intent, shadowOf(again).getResultCode(), null);
        assertTrue(favourites.items.isEmpty());
        assertTrue(server.accounts.byId("10001").favourites("seal").isEmpty());
    }
}
