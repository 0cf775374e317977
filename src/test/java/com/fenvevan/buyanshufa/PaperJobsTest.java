package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.CharRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Grid paper (格子纸) laid on a paper background chosen from the server's list for its size. */
@RunWith(RobolectricTestRunner.class)
public class PaperJobsTest extends WithStandInServer {

    // the home grid's 格子纸 (MainMenuItemClickListener item 7): its strip lists the A4 backgrounds (api10133)
    private static GridPaperActivity openGridPaper() throws InterruptedException {
        GridPaperActivity grid = Robolectric.buildActivity(GridPaperActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GridPaperActivity.class)).setup().get();
        waitFor(() -> grid.progressDialog == null && grid.taskManager != null);
        return grid;
    }

    // the strip's "more" opens the background list for the grid paper's size (from 2)
    private static PaperBackgroundThumbnailGridViewActivity openList(GridPaperActivity grid, ShadowActivity.IntentForResult[] request)
            throws InterruptedException {
        grid.findViewById(R.id.more_iv).performClick();
        request[0] = shadowOf(grid).getNextStartedActivityForResult();
        PaperBackgroundThumbnailGridViewActivity list = Robolectric.buildActivity(PaperBackgroundThumbnailGridViewActivity.class,
                request[0].intent).setup().get();
        waitFor(() -> list.loadingDialog == null);
        return list;
    }

    private static List<String> ids(List<?> records) {
        List<String> ids = new ArrayList<>();
        for (Object record : records) {
            ids.add(((CharRecord) record).text);
        }
        return ids;
    }

    private static List<String> a4NewestFirst() {
        String a4 = server.data.find("paperTypes", "type", "A4").optString("id");
        List<JSONObject> rows = server.data.where("paper", row -> row.optString("typeId").equals(a4));
        rows.sort(Comparator.comparing((JSONObject row) -> row.optString("published")).reversed());
        List<String> ids = new ArrayList<>();
        rows.forEach(row -> ids.add(row.optString("id")));
        return ids;
    }

    private static View item(PaperBackgroundThumbnailGridViewActivity list, int position) {
        GridView grid = list.findViewById(R.id.paper_gridview);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void aBackgroundChosenFromTheListForItsSizeIsLaidUnderTheGridPaper() throws Exception {
        GridPaperActivity grid = openGridPaper();
        List<String> a4 = a4NewestFirst();
        // the strip: the phone's own picture first, then the A4 backgrounds
        assertEquals(a4, ids(grid.pendingItems.subList(1, grid.pendingItems.size())));

        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        PaperBackgroundThumbnailGridViewActivity list = openList(grid, request);
        assertEquals(a4, ids(list.papers));
        int free = a4.indexOf("501");
        JSONObject chosen = server.data.find("paper", "id", "501");
        View shown = item(list, free);
        assertEquals(chosen.getString("name"), ((TextView) shown.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("A4", ((TextView) shown.findViewById(R.id.type_tv)).getText().toString());
        assertEquals(server.data.find("paperStyles", "id", chosen.getString("styleId")).getString("style"),
                ((TextView) shown.findViewById(R.id.style_tv)).getText().toString());

        shown.findViewById(R.id.photo).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(grid).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        waitFor(() -> grid.progressDialog == null && grid.localBitmap != null);

        // the background's picture (api10134 id&1, then api10120) lies under the grid
        assertTrue(server.calls.contains("api10134 501&1"));
        byte[] jpeg = Files.readAllBytes(server.data.file(chosen.getJSONArray("pictures").getString(0)).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(picture.getWidth(), grid.localBitmap.getWidth());
        assertEquals(picture.getHeight(), grid.localBitmap.getHeight());
        assertEquals(picture.getPixel(3, 3), grid.localBitmap.getPixel(3, 3));
    }

    @Test
    public void aStyleAndSearchWordsNarrowTheListAndAVipBackgroundWantsThePrivilege() throws Exception {
        PaperBackgroundThumbnailGridViewActivity list = openList(openGridPaper(), new ShadowActivity.IntentForResult[1]);
        list.findViewById(R.id.background_style_textview).performClick();
        ListView styles = list.stylePopup.getContentView().findViewById(R.id.listView);
        // 全部 first, then the styles of api10137
        JSONObject antique = server.data.find("paperStyles", "style", "仿古");
        styles.performItemClick(null, server.data.rows("paperStyles").indexOf(antique) + 1, 0);
        waitFor(() -> list.loadingDialog == null);
        List<String> a4Antique = new ArrayList<>(a4NewestFirst());
        a4Antique.removeIf(id -> !server.data.find("paper", "id", id).optString("styleId").equals(antique.optString("id")));
        assertEquals(a4Antique, ids(list.papers));
        assertEquals(1, ((CharRecord) list.papers.get(0)).count);

        // a VIP background (flag 1) is not given to one who has not the privilege
        item(list, 0).findViewById(R.id.photo).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您尚无此VIP特权"));
        assertFalse(list.isFinishing());

        // the name of a background of another style finds nothing of this style
        list.findViewById(R.id.search_iv).performClick();
        list.searchEditText.setText(server.data.find("paper", "id", "501").getString("name"));
        list.findViewById(R.id.searchButton).performClick();
        waitFor(() -> list.loadingDialog == null);
        assertTrue(list.papers.isEmpty());
        assertEquals("抱歉，没有找到您想要的样纸！", ShadowToast.getTextOfLatestToast());
    }
}
