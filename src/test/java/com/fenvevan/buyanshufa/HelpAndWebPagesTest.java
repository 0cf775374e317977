package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpAndWebPagesTest extends WithStandInServer {

    @Test
    public void theHelpListShowsTheArticlesAndOneOpensInTheBrowserScreen() throws Exception {
        // MenuClickListener2 case 1 (设置 在线帮助), no extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpListActivity.class);
        HelpListActivity activity = Robolectric.buildActivity(HelpListActivity.class, intent).setup().get();
        JobTestSupport.waitFor(() -> activity.listAdapter != null && !activity.loadingDialog.isShowing());
        List<JSONObject> help = server.data.rows("help");
        assertEquals(help.size(), activity.helpListView.getAdapter().getCount());
        TextView title = activity.helpListView.getAdapter().getView(1, null, activity.helpListView).findViewById(R.id.title_tv);
        assertEquals(help.get(1).getString("title"), title.getText().toString());

        activity.helpListView.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(13, started.getIntExtra("from", 0));
        assertEquals(help.get(1).getString("url"), started.getStringExtra("link"));
    }

    @Test
    public void onlineHelpLoadsTheHelpPage() {
        // ActionClickListener2 case 3 (选帖 opened from the splash), no extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineHelpActivity.class);
        OnlineHelpActivity activity = Robolectric.buildActivity(OnlineHelpActivity.class, intent).setup().get();
        assertEquals("https://site.example/onlinehelp/index.html", shadowOf(activity.webView).getLastLoadedUrl());

        // a link without a host, such as a phone number, is handed to the phone's own app
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "tel:10086"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:10086", started.getDataString());
    }

    @Test
    public void theUpdateDialogOpensTheSoftwareList() {
        // MainDialogClickListener "更新", no extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineSoftwareListActivity.class);
        OnlineSoftwareListActivity activity = Robolectric.buildActivity(OnlineSoftwareListActivity.class, intent).setup().get();
        assertEquals("https://site.example/onlinehelp/onlinesoftwarelist.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void moreOfTheHomePictureLoadsItsUrl() {
        // HomeClickListener case 0: URL and moreAdvId, no from
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreInfoActivity.class);
        Bundle bd = new Bundle();
        bd.putString("URL", "https://site.example/featured/2024-05.html");
        bd.putString("moreAdvId", "-100");
        intent.putExtras(bd);
        MoreInfoActivity activity = Robolectric.buildActivity(MoreInfoActivity.class, intent).setup().get();
        assertEquals("https://site.example/featured/2024-05.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void theBookArticleLoadsTheBaikePageOfTheBook() {
        // BookSelectClickListener2 "百科": from 1 with the book's id and name
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeitieBaikeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putCharSequence("bookId", "1024");
        bundle.putCharSequence("bookName", "兰亭序");
        intent.putExtras(bundle);
        BeitieBaikeActivity activity = Robolectric.buildActivity(BeitieBaikeActivity.class, intent).setup().get();
        assertEquals("https://www.brushapp.example/baike/book.php?id=1024", shadowOf(activity.mWebView).getLastLoadedUrl());
        assertEquals("兰亭序", ((TextView) activity.findViewById(R.id.beitie_baike_title)).getText().toString());
    }
}
