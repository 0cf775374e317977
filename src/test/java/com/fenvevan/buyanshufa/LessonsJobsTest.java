package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

import app.ui.AppUtils;
import app.ui.DataLoadActivity;

/** Jobs 26 and 27: the video lessons drilling down to a video, and the member's calligraphy courses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonsJobsTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static VideoListActivity openVideos(Intent intent) throws InterruptedException {
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        waitFor(() -> videos.adapter != null && !videos.progressDialog.isShowing());
        return videos;
    }

    // a row as loadVideos adds it from api10019
    private static HashMap<String, String> video(String id, String name, String haveVideo) {
        HashMap<String, String> row = new HashMap<>();
        row.put("videoid", id);
        row.put("videotitle", name);
        row.put("speakername", "主讲人：张老师");
        row.put("bookname", "相关碑帖：无");
        row.put("bookfont", "字体：楷书");
        row.put("selectedtimes", "热度：12");
        row.put("haveVideo", haveVideo);
        return row;
    }

    @Test
    public void videoFoldersDrillDownAndALessonPlaysInTheBrowser() throws Exception {
        // as the 碑帖 tab's 视频 entry starts it
        Intent intent = new Intent(app, VideoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("level", 1);
        bundle.putCharSequence("parentId", "0");
        intent.putExtras(bundle);
        VideoListActivity videos = openVideos(intent);
        assertEquals("书法视频-全部", videos.titleView.getText().toString());

        videos.videoList.add(video("31", "楷书入门", "1"));
        videos.reachedEnd = true;
        videos.loadHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = videos.adapter.getView(0, null, videos.listView);
        assertEquals("楷书入门", ((TextView) row.findViewById(R.id.videotitle)).getText().toString());
        shadowOf(videos.listView).performItemClick(0);
        Intent folder = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(2, folder.getIntExtra("level", 0));
        assertEquals("31", folder.getStringExtra("parentId"));

        VideoListActivity lessons = openVideos(folder);
        assertEquals(2, lessons.level);
        lessons.videoList.add(video("4711", "永字八法", "0"));
        lessons.loadHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lessons.listView).performItemClick(0);
        Intent play = shadowOf(lessons).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        DisplayMetrics metrics = lessons.getResources().getDisplayMetrics();
        assertEquals("https://www.app-host.example/videoapi/videoplay.php?p1=" + (4711 ^ 0x11e5aa2) + "&p2=" + ((metrics.widthPixels / 2) ^ 0x96b42b),
                play.getDataString());
    }

    @Test
    public void pickingAFontRetitlesTheVideosReloadsThemAndIsKept() throws Exception {
        Intent intent = new Intent(app, VideoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("level", 1);
        bundle.putCharSequence("parentId", "0");
        intent.putExtras(bundle);
        VideoListActivity videos = openVideos(intent);
        videos.videoList.add(video("31", "楷书入门", "1"));

        videos.titleView.performClick();
        shadowOf((ListView) videos.popupWindow.getContentView().findViewById(R.id.listView)).performItemClick(1);
        assertEquals("书法视频-楷书", videos.titleView.getText().toString());
        assertEquals(2, videos.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("DefaultVedioFont"), 1));
        assertTrue(videos.videoList.isEmpty());
        waitFor(() -> !videos.progressDialog.isShowing());

        VideoListActivity again = openVideos(intent);
        assertEquals("书法视频-楷书", again.titleView.getText().toString());
    }

    @Test
    public void aMemberWithCoursesOpensThemAndAChapterInTheWebView() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        DataLoadActivity self = (DataLoadActivity) main.fragments.get(4);
        waitFor(() -> self.getView() != null);
        app.userType = 1;
        self.getView().findViewById(R.id.member_class_ll).performClick();
        // no server: api10113 cannot say there are courses, so nothing opens
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        self.checkHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ShufaClassActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(-1, started.getIntExtra("from", 0));

        ShufaClassActivity courses = Robolectric.buildActivity(ShufaClassActivity.class, started).setup().get();
        assertEquals("我的课程", ((TextView) courses.findViewById(R.id.calss_title_textview)).getText().toString());
        waitFor(() -> courses.loadingDialog != null && !courses.loadingDialog.isShowing());
        courses.itemList.add(row("12", "楷书基础班", "王老师", ""));
        courses.unusedListener.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(courses.classListView).performItemClick(0);
        Intent course = shadowOf(courses).getNextStartedActivity();
        assertEquals(12, course.getIntExtra("from", 0));

        ShufaClassActivity chapters = Robolectric.buildActivity(ShufaClassActivity.class, course).setup().get();
        assertEquals("楷书基础班", ((TextView) chapters.findViewById(R.id.calss_title_textview)).getText().toString());
        waitFor(() -> !chapters.loadingDialog.isShowing());
        chapters.itemList.add(row("1", "第一课 笔法", "王老师", "https://app-host.example/class/12/1.html"));
        chapters.itemList.add(row("2", "第二课 结构（未开放）", "王老师", ""));
        chapters.unusedListener.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(chapters.classListView).performItemClick(1);
        assertNull(shadowOf(chapters).getNextStartedActivity());
        shadowOf(chapters.classListView).performItemClick(0);
        Intent web = shadowOf(chapters).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("第一课 笔法", web.getStringExtra("chaptername"));
        assertEquals("https://app-host.example/class/12/1.html", web.getStringExtra("url"));
    }

    @Test
    public void aCourseListTheServerLeavesEmptyCloses() throws Exception {
        Intent intent = new Intent(app, ShufaClassActivity.class);
        intent.putExtra("from", -1);
        ShufaClassActivity courses = Robolectric.buildActivity(ShufaClassActivity.class, intent).setup().get();
        waitFor(courses::isFinishing);
    }

    // a course or chapter row as the course list loader keeps it
    private static HashMap<String, Object> row(String id, String name, String teacher, String url) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("name", name);
        row.put("teacher", teacher);
        row.put("url", url);
        return row;
    }
}
