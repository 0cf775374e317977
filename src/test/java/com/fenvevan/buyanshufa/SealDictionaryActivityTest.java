package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.BookRecord;

@RunWith(RobolectricTestRunner.class)
public class SealDictionaryActivityTest {

    // the first list load has no server here: it ends when the handler has dismissed the loading dialog
    private static SealDictionaryActivity open(Intent intent) throws InterruptedException {
        SealDictionaryActivity activity = Robolectric.buildActivity(SealDictionaryActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && activity.loadingDialog != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(null, activity.loadingDialog);
        return activity;
    }

    @Test
    public void homeMenuOpensItAndTheShapeFilterSetsItsLabel() throws Exception {
        // MainMenuItemClickListener item 2 (篆刻印典)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SealDictionaryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        SealDictionaryActivity activity = open(intent);
        assertEquals("全部形状", activity.shapeView.getText().toString());

        activity.shapeView.performClick();
        assertTrue(activity.shapePopup.isShowing());
        ListView items = activity.shapePopup.getContentView().findViewById(R.id.listView);
        items.performItemClick(null, 3, 3);

        assertFalse(activity.shapePopup.isShowing());
        assertEquals(3, activity.shapeId);
        assertEquals("圆形", activity.shapeView.getText().toString());
        assertEquals(1, activity.pageIndex);
    }

    @Test
    public void asTheJointPickerARowReturnsTheSealId() throws Exception {
        // JointMenuClickListener2 case 18 (集字 加印), request 113
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SealDictionaryActivity.class);
        intent.putExtra("From", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        SealDictionaryActivity activity = open(intent);

        // one row as fetchSeals reads it from the server, then the task's success message
        activity.sealList.add(new BookRecord("1024", "永", "永", "吴昌硕", "清", "闲章", "12", 25, "seal/1024.png"));
        activity.purposePopupListener.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.sealListView.performItemClick(null, 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(114, shadowOf(activity).getResultCode());
        assertEquals("1024", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }
}
