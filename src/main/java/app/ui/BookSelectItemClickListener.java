/*
 * Handles item clicks for a BookSelectTopActivity in two modes set by the action code. Mode 0
 * serves the style popup: choosing a new style saves it to shared preferences, resets the
 * activity's search state and reloads on a new thread behind a loading dialog. Any other mode
 * serves the book list: depending on the activity's from string, it either returns the chosen book
 * to the caller with a result code or opens a menu whose entries depend on the book's type.
 * Changing the style or opening a book needs a network connection; without one a centred toast is
 * shown instead.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class BookSelectItemClickListener implements AdapterView.OnItemClickListener {
    public final BookSelectTopActivity cnSpeedKeypadView;
    public final int action;

    public BookSelectItemClickListener(BookSelectTopActivity bookId, int zip) { this.action = zip; this.cnSpeedKeypadView = bookId; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        BookSelectClickListener2 listener;
        switch (action) {
        case 0:
            // Positions are 0-based but fontType is 1-based, so position 2 means fontType 3.
            // Picking the current style again only closes the popup.
            if (cnSpeedKeypadView.fontType != position + 1) {
                // The popup closes before the network check, so it also closes when the toast is
                // shown.
                cnSpeedKeypadView.sortPopup.dismiss();
                if (!MyApplication.isNetworkAvailable(cnSpeedKeypadView)) {
                    Toast toast = Toast.makeText(cnSpeedKeypadView, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    cnSpeedKeypadView.fontType = position + 1;
                    // sortNames is indexed with fontType - 1 (fontType 3 reads sortNames[2]) to
                    // build the title text.
                    ViewHelper.appendAndSetText(new StringBuilder(), cnSpeedKeypadView.sortNames[cnSpeedKeypadView.fontType - 1], "书体", cnSpeedKeypadView.titleView);
                    SharedPreferences cnSpeedKeypadView2 = cnSpeedKeypadView.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    SharedPreferences.Editor editor = cnSpeedKeypadView2.edit();
                    editor.putInt(AppUtils.prefKey("DefaultFont"), cnSpeedKeypadView.fontType);
                    // apply() writes asynchronously, so the new default may not be on disk yet
                    // when initTask starts.
                    editor.apply();
                    BookSelectTopActivity.normalizeKeyword(cnSpeedKeypadView);
                    BookSelectTopActivity.resetState(cnSpeedKeypadView);
                    // The dialog is created once and reused on later style changes, and touches
                    // outside it do not dismiss it.
                    if (cnSpeedKeypadView.loadingDialog == null) {
                        cnSpeedKeypadView.loadingDialog = new LoadingDialog(cnSpeedKeypadView);
                        cnSpeedKeypadView.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    // The dialog is shown before the worker thread starts, so it covers the whole
                    // reload.
                    cnSpeedKeypadView.loadingDialog.show();
                    (new Thread(cnSpeedKeypadView.initTask)).start();
                }
            } else {
                cnSpeedKeypadView.sortPopup.dismiss();
            }
            break;
        default:
            if (!MyApplication.isNetworkAvailable(cnSpeedKeypadView)) {
                Toast toast = Toast.makeText(cnSpeedKeypadView, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // selectedIndex is saved on the activity before any branch runs, and every branch
                // below reads the record at items[selectedIndex].
                cnSpeedKeypadView.selectedIndex = position;
                // from must be non-null because equals is called on it. Both picker callers get
                // the book's code and address back as bookId and bookName, and result code 65 or
                // 81 tells them apart.
                if (cnSpeedKeypadView.from.equals("combinebookselect")) {
                    cnSpeedKeypadView.intent.putExtra("bookId", ((ShareRecord)cnSpeedKeypadView.items.get(cnSpeedKeypadView.selectedIndex)).code);
                    cnSpeedKeypadView.intent.putExtra("bookName", ((ShareRecord)cnSpeedKeypadView.items.get(cnSpeedKeypadView.selectedIndex)).address);
                    cnSpeedKeypadView.setResult(65, cnSpeedKeypadView.intent);
                    cnSpeedKeypadView.finish();
                } else if (cnSpeedKeypadView.from.equals("aptcombinebookselect")) {
                    cnSpeedKeypadView.intent.putExtra("bookId", ((ShareRecord)cnSpeedKeypadView.items.get(cnSpeedKeypadView.selectedIndex)).code);
                    cnSpeedKeypadView.intent.putExtra("bookName", ((ShareRecord)cnSpeedKeypadView.items.get(cnSpeedKeypadView.selectedIndex)).address);
                    cnSpeedKeypadView.setResult(81, cnSpeedKeypadView.intent);
                    cnSpeedKeypadView.finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(cnSpeedKeypadView, R.style.MyAlertDialogStyle);
                    // The dialog title wraps the record's address field in book-title marks.
                    builder.setTitle(new StringBuilder().append("《").append(((ShareRecord)cnSpeedKeypadView.items.get(cnSpeedKeypadView.selectedIndex)).address.toString()).append("》").toString());
                    // The bookStyle and shufaalbums sources get shorter menus, and type 0 books
                    // get extra entries in both cases. Each item array is paired with its own
                    // action code for BookSelectClickListener2 (2, 3, 0, 1), so edit the array and
                    // its code together.
                    if (!cnSpeedKeypadView.from.equals("bookStyle") && !cnSpeedKeypadView.from.equals("shufaalbums")) {
                        if (((ShareRecord)cnSpeedKeypadView.items.get(cnSpeedKeypadView.selectedIndex)).type == 0) {
                            String[] items = new String[]{"深度学习", "翻一翻", "同书法家碑帖", "同风格碑帖", "看看百科知识", "加入收藏夹", "一键缓存(特权功能)"};
                            listener = new BookSelectClickListener2(this, 2);
                            builder.setItems(items, listener);
                        } else {
                            String[] items = new String[]{"翻一翻", "同书法家碑帖", "同风格碑帖", "看看百科知识", "加入收藏夹"};
                            listener = new BookSelectClickListener2(this, 3);
                            builder.setItems(items, listener);
                        }
                    } else if (((ShareRecord)cnSpeedKeypadView.items.get(cnSpeedKeypadView.selectedIndex)).type == 0) {
                        String[] items = new String[]{"深度学习", "翻一翻", "看看百科知识", "加入收藏夹", "一键缓存(特权功能)"};
                        listener = new BookSelectClickListener2(this, 0);
                        builder.setItems(items, listener);
                    } else {
                        String[] items = new String[]{"翻一翻", "看看百科知识", "加入收藏夹"};
                        listener = new BookSelectClickListener2(this, 1);
                        builder.setItems(items, listener);
                    }

                    builder.setNegativeButton("取消", new DialogButtonListener(7));
                    AlertDialog dialog;
                    dialog = builder.create();
                    dialog.show();
                }
            }
        }

    }
}
