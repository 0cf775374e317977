/*
 * Handles messages for PageGlanceActivity, with the int passed to the constructor choosing the
 * branch. Branch 0 builds a comment with the page size and optional transcription text. It then
 * updates the existing comment view or adds one at a position from saved preferences, clamped to
 * the screen. Branch 1 shows the loaded page bitmap and page number, or closes the screen on
 * failure. Other ids show displayName in a toast. Every branch first dismisses the progress
 * dialog.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.PageImageView;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;

public final class PageGlanceHandler extends Handler {

    public final int caseId;
    public final PageGlanceActivity activity;

    public PageGlanceHandler(PageGlanceActivity pageGlanceActivity, int id) {
        caseId = id;
        activity = pageGlanceActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (caseId) {
            case 0: {
                PageGlanceActivity pageGlanceActivity = activity;
                pageGlanceActivity.progressDialog.dismiss();

                ArrayList<ImageFileInfo> bookmarkList = pageGlanceActivity.bookmarkList;
                // Example: a stored height of 2400 gives 2400 / 1200.0 * 25.4 = 50.8, which the
                // int cast truncates to 50. The width shown here is computed from the entry's
                // height field, and the height from its width field.
                int widthMm = (int) (((double) bookmarkList.get(pageGlanceActivity.copyBookFlag).height / 1200.0) * 25.4);
                int heightMm = (int) (((double) bookmarkList.get(pageGlanceActivity.copyBookFlag).width / 1200.0) * 25.4);
                String commentText = "";
                // If either transcription text is empty, only the two sizes are shown.
                if ("".equals(pageGlanceActivity.pendingPageText) || "".equals(pageGlanceActivity.pendingText)) {
                    String prefix = "尺寸：\n宽：";
                    String suffix = "毫米\n高：";
                    String heightStr = String.valueOf(heightMm);
                    String mmSuffix = "毫米";
                    String baseText = prefix + widthMm + suffix + heightStr + mmSuffix;
                    commentText = baseText;
                } else {
                    commentText = "尺寸：\n宽：" + widthMm + "毫米\n高：" + heightMm + "毫米\n释文：\n简体：" + pageGlanceActivity.pendingPageText + "   \n繁體：" + pageGlanceActivity.pendingText;
                }

                int itemCount = pageGlanceActivity.commentsView.commentViews.size();
                if (itemCount > 0) {
                    // An existing comment view is updated in place. When setCommentText returns
                    // true the handler stops, and no new comment is added.
                    boolean cached = pageGlanceActivity.commentsView.setCommentText(commentText);
                    if (cached) return;
                }

                SharedPreferences prefs = pageGlanceActivity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                DisplayMetrics metrics = new DisplayMetrics();
                pageGlanceActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;

                int defaultLeft = 10;
                // Saved positions come from preferences, with keys built by AppUtils.prefKey. The
                // defaults are 10 px from the left and right edges.
                int left = prefs.getInt(AppUtils.prefKey("CommentsLeft"), defaultLeft);

                int defaultRight = screenWidth - 10;
                int right = prefs.getInt(AppUtils.prefKey("CommentsRight"), defaultRight);

                // Example: with a screen height of 1920, the default top is 2 * 640 = 1280 and the
                // default bottom is 1920.
                int defaultTop = 2 * (screenHeight / 3);
                int top = prefs.getInt(AppUtils.prefKey("CommentsTop"), defaultTop);

                int defaultBottom = screenHeight;
                int bottom = prefs.getInt(AppUtils.prefKey("CommentsBottom"), defaultBottom);

                // Only the bottom and top are clamped, and left and right are used as stored.
                // Example for height 1920: a bottom of 1920 becomes 1820, and a top above 1720
                // becomes 1720.
                int heightLimit = screenHeight - 100;
                int adjustedBottom;
                if (bottom <= heightLimit) {
                    adjustedBottom = bottom;
                } else {
                    adjustedBottom = heightLimit;
                }

                int topLimit = screenHeight - 200;
                int adjustedTop;
                if (top <= topLimit) {
                    adjustedTop = top;
                } else {
                    adjustedTop = topLimit;
                }

                pageGlanceActivity.commentsView.addComment(commentText, left, adjustedTop, right, adjustedBottom);
                break;
            }
            case 1: {
                PageGlanceActivity pageGlanceActivity = activity;
                pageGlanceActivity.progressDialog.dismiss();
                int what = msg.what;
                // msg.what 1 means the page loaded. Any other value shows a centered toast and
                // finishes the activity.
                if (what == 1) {
                    PageImageView pageImageView = pageGlanceActivity.pageImageView;
                    Bitmap cachedBitmap = pageGlanceActivity.cachedBitmap;
                    ArrayList<ImageFileInfo> bookmarkList2 = pageGlanceActivity.bookmarkList;
                    int width = bookmarkList2.get(pageGlanceActivity.copyBookFlag).width;
                    int height = bookmarkList2.get(pageGlanceActivity.copyBookFlag).height;
                    // Only the height and the cached bitmap are passed to setPage. The page label
                    // is 1-based, so copyBookFlag 0 is shown as page 1.
                    pageImageView.setPage(height, cachedBitmap);
                    PageImageView pageImageView2 = pageGlanceActivity.pageImageView;
                    pageImageView2.activity = pageGlanceActivity;
                    pageImageView2.pageType = 1;
                    TextView textView = pageGlanceActivity.pageNumberView;
                    int page = pageGlanceActivity.copyBookFlag + 1;
                    textView.setText("第" + page + "页");
                } else {
                    Toast toast = Toast.makeText(pageGlanceActivity, pageGlanceActivity.getString(R.string.no_network_information), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    pageGlanceActivity.finish();
                }
                // Runs after both outcomes, including right after finish(), whenever at least one
                // comment view exists.
                int itemCount2 = pageGlanceActivity.commentsView.commentViews.size();
                if (itemCount2 > 0) {
                    PageGlanceActivity.reloadPage(pageGlanceActivity);
                }
                break;
            }
            default: {
                PageGlanceActivity pageGlanceActivity = activity;
                pageGlanceActivity.progressDialog.dismiss();
                Toast.makeText(pageGlanceActivity, pageGlanceActivity.displayName, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
