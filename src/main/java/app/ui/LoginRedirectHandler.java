/*
 * Message callback for the structure tab, with the constructor's kind choosing the role. Kind 0
 * sends the user to login (code 2) or to the points exchange (code 1). Any other kind finishes a
 * structure load: it closes the dialog and cancels the old adapter's image tasks. Unless the load
 * failed, it then builds a new grid over the application's character index and scrolls back to the
 * position saved for this book. Each role returns true, so the message counts as handled.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.HashSet;
import androidx.core.content.ContextCompat;

public final class LoginRedirectHandler implements Handler.Callback {
    public final StructureTabFragment owner;
    public final int kind;

    public LoginRedirectHandler(StructureTabFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (kind) {
            case 0: {
                int what = message.what;
                StructureTabFragment h = owner;
                if (what == 2) {
                    MyApplication myApp = (MyApplication) h.getActivity().getApplication();
                    BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(h.getActivity(), R.drawable.default_portrait);
                    // The default portrait is stored only if the drawable resolves. Login returns
                    // on request code 18 and the exchange on 19, delivered to the fragment.
                    if (drawable != null) {
                        myApp.portraitBitmap = drawable.getBitmap();
                    }
                    myApp.nickName = h.getString(R.string.anonymous_user);
                    Intent LoginActivity = new Intent(h.getActivity(), LoginActivity.class);
                    LoginActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    h.startActivityForResult(LoginActivity, 18);
                    h.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else if (what == 1) {
                    //跳转到玩家指数兑换页面
                    Intent BuyanPointExchangeActivity = new Intent(h.getActivity(), BuyanPointExchangeActivity.class);
                    BuyanPointExchangeActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    h.startActivityForResult(BuyanPointExchangeActivity, 19);
                    h.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return true;
            }
            default: {
                int what = message.what;
                StructureTabFragment s = owner;
                s.loadingDialog.dismiss();
                // The old adapter's running image tasks are cancelled even when the load failed,
                // so no stale loads finish into the grid.
                ImageGridAdapter2 oldAdapter = s.adapter;
                if (oldAdapter != null) {
                    HashSet<ImageLoadTask2> runningTasks = oldAdapter.runningTasks;
                    if (runningTasks != null) {
                        for (ImageLoadTask2 task : runningTasks) {
                            task.cancel(false);
                        }
                    }
                }
                // A what of 1 means failure, and the grid is left as it was.
                if (what != 1) {
                    MyApplication myApp = (MyApplication) s.getActivity().getApplication();

                    s.gridView = (GridView) s.rootView.findViewById(R.id.photo_wall);
                    s.adapter = new ImageGridAdapter2(s, myApp.charIndexList, s.gridView);
                    // This adapter turns on all four feature flags and uses page mode 2.
                    ImageGridAdapter2 image = s.adapter;
                    image.showThumbnails = true;
                    image.footerAdded = true;
                    image.firstLoad = true;
                    image.loadOnScroll = true;
                    image.pageMode = 2;

                    s.adapter.notifyDataSetInvalidated();
                    s.gridView.setAdapter(s.adapter);
                    s.initialized = true;
                    SharedPreferences preferences = s.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
                    // The saved scroll position is keyed by book id plus book name plus
                    // "STRUCTUREPOS". For example, id 7 and name "A" give "7ASTRUCTUREPOS" before
                    // prefKey, and the position defaults to 0 when nothing has been saved.
                    String bookStructurePos = myApp.bookId + myApp.bookName + "STRUCTUREPOS";
                    int structurePosition = preferences.getInt(AppUtils.prefKey(bookStructurePos), 0);
                    s.gridView.smoothScrollToPosition(structurePosition);
                }
                return true;
            }
        }
    }
}
