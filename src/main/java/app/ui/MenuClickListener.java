/*
 * Routes the entry buttons of a BookCategoryFragment to other screens, and funKind chooses which
 * one. Each branch builds an intent with FLAG_ACTIVITY_REORDER_TO_FRONT, starts it from the
 * fragment, and then plays the same slide animation on the activity. Cases 1 to 7 start their
 * screen with request code 17, so results return to the fragment. Cases 0, 8 and the default start
 * theirs without a result. Case 7 first checks a saved preference and a MyApplication flag before
 * it opens the local book screen.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.ClassicalCopyListActivity;
import com.fenvevan.buyanshufa.LocalBookActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShufaAlbumsListActivity;
import com.fenvevan.buyanshufa.VideoListActivity;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * Values 0 to 8 each pick a named screen; any other value opens the video list.
     */
    public final int funKind;
    public final BookCategoryFragment host;

    public MenuClickListener(BookCategoryFragment where, int mode){
        funKind = mode;
        host = where;
    }

    @Override
    public final void onClick(View view) {
        switch (funKind) {
            case 0:
                //碑帖百科点击事件
                BookCategoryFragment BCF2 = host;
                Intent intent = new Intent(BCF2.getActivity(), BookBaikeListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Started without a result, unlike cases 1 to 7.
                BCF2.startActivity(intent);
                // Called right after starting, so the new screen slides in from the right while
                // the current one slides out to the left.
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 1:
                //全部碑帖点击事件
                BCF2 = host;
                intent = new Intent(BCF2.getActivity(), BookSelectTopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Cases 1 to 4 all open BookSelectTopActivity and differ only in this "from"
                // string: allbooks, mingbeimingtie, chidutiba or vipbook.
                Bundle bundle = new Bundle();
                bundle.putCharSequence("from", "allbooks");
                intent.putExtras(bundle);
                // Every result-returning branch in this listener uses 17, so the request code
                // alone does not tell the fragment which button was pressed.
                BCF2.startActivityForResult(intent, 17);
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 2:
                //名碑名帖点击事件
                BCF2 = host;
                intent = new Intent(BCF2.getActivity(), BookSelectTopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle = new Bundle();
                bundle.putCharSequence("from", "mingbeimingtie");
                intent.putExtras(bundle);
                BCF2.startActivityForResult(intent, 17);
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 3:
                //尺牍题跋点击事件
                BCF2 = host;
                intent = new Intent(BCF2.getActivity(), BookSelectTopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle = new Bundle();
                bundle.putCharSequence("from", "chidutiba");
                intent.putExtras(bundle);
                BCF2.startActivityForResult(intent, 17);
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 4:
                //会员碑帖点击事件
                BCF2 = host;
                intent = new Intent(BCF2.getActivity(), BookSelectTopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle = new Bundle();
                bundle.putCharSequence("from", "vipbook");
                intent.putExtras(bundle);
                BCF2.startActivityForResult(intent, 17);
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 5:
                //书家列表点击事件
                BCF2 = host;
                intent = new Intent(BCF2.getActivity(), AuthorListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle = new Bundle();
                // AuthorListActivity gets "from" set to "setting" rather than one of the book-list
                // values.
                bundle.putCharSequence("from", "setting");
                intent.putExtras(bundle);
                BCF2.startActivityForResult(intent, 17);
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 6:
                //书法册页点击事件
                BCF2 = host;
                intent = new Intent(BCF2.getActivity(), ShufaAlbumsListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // No extras are sent to the album list.
                BCF2.startActivityForResult(intent, 17);
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 7:
                //本地碑帖点击事件
                BCF2 = host;
                // BackBook defaults to true when it was never saved, so it only blocks once it has
                // been stored as false; the key goes through AppUtils.prefKey like other
                // preference keys.
                boolean backBook = BCF2.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.prefKey("BackBook"), true);
                MyApplication MyAppn = (MyApplication) BCF2.getActivity().getApplication();
                // Either the preference being off or restrictedMode being set blocks the screen,
                // and both show the same toast and return before any intent is built.
                if (!backBook || MyAppn.restrictedMode)
                {
                    Toast toast = Toast.makeText(BCF2.getActivity(), "“保留已选碑帖缓存”功能未打开，无本地碑帖！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                intent = new Intent(BCF2.getActivity(), LocalBookActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                BCF2.startActivityForResult(intent, 17);
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 8:
                //书法临摹点击事件
                BCF2 = host;
                intent = new Intent(BCF2.getActivity(), ClassicalCopyListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                BCF2.startActivity(intent);
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            default:
                //书法视频点击事件
                BCF2 = host;
                intent = new Intent(BCF2.getActivity(), VideoListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle = new Bundle();
                // Opens the video list at its top: level 1 with parentId "0".
                bundle.putInt("level", 1);
                bundle.putCharSequence("parentId", "0");
                intent.putExtras(bundle);
                BCF2.startActivity(intent);
                BCF2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }
}
