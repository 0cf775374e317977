package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BeitieBaikeActivity;
import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class BookBaikeItemClickListener implements AdapterView.OnItemClickListener {
    public final BookBaikeListActivity activity;
    public final int action;

    public BookBaikeItemClickListener(BookBaikeListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookBaikeListActivity activity = this.activity;
        switch (action) {
        case 0:
            activity.styleMenu.dismiss();
            if (activity.fontType == position + 1) {
                break;
            }
            if (!MyApplication.isNetworkAvailable(activity)) {
                Toast toast = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                activity.fontType = position + 1;
                ViewHelper.appendAndSetText(new StringBuilder(), activity.styleNames[activity.fontType - 1], "书体", activity.titleView);
                SharedPreferences preferences = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(AppUtils.prefKey("DefaultFont"), activity.fontType);
                editor.apply();
                activity.pageIndex = 1;
                activity.endReached = false;
                activity.bookList.clear();
                if (!activity.loadEnabled) {
                    activity.bookListView.removeFooterView(activity.footerView);
                    activity.loadEnabled = true;
                }
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();
                (new Thread(activity.loadRunnable)).start();
            }
            break;
        default:
            ShareRecord book = (ShareRecord) activity.bookList.get(position);
            Intent intent = new Intent(activity, BeitieBaikeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1);
            bundle.putCharSequence("bookId", book.code);
            bundle.putCharSequence("bookName", book.address);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            break;
        }
    }
}
