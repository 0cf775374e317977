package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ui.AppUtils;
import app.ui.DataLoadActivity;

/** The video lessons drilling down to a video, and the member's calligraphy courses, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LessonsJobsTest extends WithStandInServer {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    // as the 碑帖 tab's 视频 entry starts the first level
    private Intent videoFolders() {
        Intent intent = new Intent(app, VideoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("level", 1);
        bundle.putCharSequence("parentId", "0");
        intent.putExtras(bundle);
        return intent;
    }

    private static VideoListActivity openVideos(Intent intent) throws InterruptedException {
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        waitFor(() -> videos.adapter != null && !videos.progressDialog.isShowing());
        return videos;
    }

    private static List<String> shown(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> videoNames(String parentId, int fontId) {
        List<String> names = new ArrayList<>();
        for (JSONObject video : server.data.where("videos", row -> row.optString("parentId").equals(parentId)
                && (fontId == 1 || row.optInt("fontId") == fontId))) {
            names.add(video.optString("name"));
        }
        return names;
    }

    @Test
    public void aVideoFolderOpensToItsLessonsAndALessonPlaysInTheBrowser() throws Exception {
        VideoListActivity videos = openVideos(videoFolders());
        assertEquals("书法视频-全部", videos.titleView.getText().toString());
        assertEquals(videoNames("0", 1), shown(videos.listView, R.id.videotitle));
        assertEquals("相关碑帖：无", shown(videos.listView, R.id.bookname).get(1));

        shadowOf(videos.listView).performItemClick(0);
        Intent folder = shadowOf(videos).getNextStartedActivity();
        assertEquals(2, folder.getIntExtra("level", 0));
        assertEquals("31", folder.getStringExtra("parentId"));
        VideoListActivity lessons = openVideos(folder);
        assertEquals(videoNames("31", 1), shown(lessons.listView, R.id.videotitle));

        shadowOf(lessons.listView).performItemClick(1);
        Intent play = shadowOf(lessons).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        DisplayMetrics metrics = lessons.getResources().getDisplayMetrics();
        assertEquals("https://www.app-host.example/videoapi/videoplay.php?p1=" + (312 ^ 0x11e5aa2) + "&p2=" + ((metrics.widthPixels / 2) ^ 0x96b42b),
                play.getDataString());
    }

    @Test
    public void pickingAFontRetitlesTheVideosReloadsThoseOfTheFontAndIsKept() throws Exception {
        VideoListActivity videos = openVideos(videoFolders());
        videos.titleView.performClick();
        shadowOf((ListView) videos.popupWindow.getContentView().findViewById(R.id.listView)).performItemClick(2);
        waitFor(() -> !videos.progressDialog.isShowing());
        assertEquals("书法视频-行书", videos.titleView.getText().toString());
        assertEquals(videoNames("0", 3), shown(videos.listView, R.id.videotitle));
        assertEquals(3, videos.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("DefaultVedioFont"), 1));

        VideoListActivity again = openVideos(videoFolders());
        assertEquals("书法视频-行书", again.titleView.getText().toString());
    }

    @Test
    public void aMembersCoursesOpenFromTheSelfTabAndAChapterInTheWebView() throws Exception {
        MemberScreens.signIn();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        DataLoadActivity self = (DataLoadActivity) main.fragments.get(4);
        waitFor(() -> self.getView() != null);
        self.getView().findViewById(R.id.member_class_ll).performClick();
        Intent started = waitForStarted(main);
        assertEquals(ShufaClassActivity.class.getName(), started.getComponent().getClassName());

        ShufaClassActivity courses = Robolectric.buildActivity(ShufaClassActivity.class, started).setup().get();
        assertEquals("我的课程", ((TextView) courses.findViewById(R.id.calss_title_textview)).getText().toString());
        waitFor(() -> courses.adapter != null);
        assertEquals(List.of("楷书基础班", "行书进阶班"), shown(courses.classListView, R.id.classname_tv));
        shadowOf(courses.classListView).performItemClick(0);
        Intent course = shadowOf(courses).getNextStartedActivity();
        assertEquals(12, course.getIntExtra("from", 0));

        ShufaClassActivity chapters = Robolectric.buildActivity(ShufaClassActivity.class, course).setup().get();
        assertEquals("楷书基础班", ((TextView) chapters.findViewById(R.id.calss_title_textview)).getText().toString());
        waitFor(() -> chapters.adapter != null);
        assertEquals(List.of("王老师", "王老师"), shown(chapters.classListView, R.id.teacher_tv));
        shadowOf(chapters.classListView).performItemClick(1);
        assertNull(shadowOf(chapters).getNextStartedActivity());
        shadowOf(chapters.classListView).performItemClick(0);
        Intent web = shadowOf(chapters).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("第一课 笔法", web.getStringExtra("chaptername"));
        assertEquals("https://www.brushapp.example/class/12/1.html", web.getStringExtra("url"));
    }

    @Test
    public void aCourseTheServerDoesNotKnowCloses() throws Exception {
        Intent intent = new Intent(app, ShufaClassActivity.class);
        intent.putExtra("from", 99);
        intent.putExtra("classname", "篆书班");
        intent.putExtra("teachername", "钱老师");
        ShufaClassActivity courses = Robolectric.buildActivity(ShufaClassActivity.class, intent).setup().get();
        waitFor(courses::isFinishing);
    }
}
