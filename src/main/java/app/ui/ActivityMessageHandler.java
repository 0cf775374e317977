/*
 * Delivers the results of background work back to a screen or view by handling posted messages on
 * the handler's thread. Each instance is fixed to one type code, and handleMessage casts the
 * public target to the class that code implies. It then dismisses that target's progress dialog,
 * shows a centered toast, finishes the screen, refreshes views or starts the next screen.
 * Message.what carries the outcome: a success flag, an error code or, in one case, a character
 * count. Type 0 places a downloaded drawable into a list row through a DrawableCache, and any
 * unmatched type forwards dialog button clicks or dismissals.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BigPictureBackgroundPictureActivity;
import com.fenvevan.buyanshufa.BuyPointsEntranceActivity;
import com.fenvevan.buyanshufa.CombinePictureSubtypeActivity;
import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.FreeCharSelectForPrintingActivity;
import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.GridCombinePatternActivity;
import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.JointPictureImageView;
import com.fenvevan.buyanshufa.KuanInputActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingActivity;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingCharGridActivity;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;
import com.fenvevan.buyanshufa.QuestionAnswerActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryExtendPictureShowActivity;
import com.fenvevan.buyanshufa.ShufaClassActivity;
import com.fenvevan.buyanshufa.UpDownCompareActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;
import com.fenvevan.buyanshufa.wxapi.WXEntryActivity;

import java.lang.ref.WeakReference;

/**
 * The implicit super() uses the plain Handler constructor, which binds to the creating thread's
 * Looper. An instance must therefore be built on a thread that has one, normally the UI thread, so
 * the view and toast calls in handleMessage run there.
 */
public final class ActivityMessageHandler extends Handler {

    // Selects which screen (or object) the target is and how messages are handled
    public final int type;
    /**
     * The type code alone decides what this is cast to, so a target of the wrong class fails with
     * a ClassCastException only when a message arrives. Type 0 expects a DrawableCache, type 9 a
     * JointPictureImageView, and the cases from 1 to 20 expect their named activities. The default
     * branch expects a WeakReference.
     */
    public Object target;


    /**
     * Type 21 matches no case, so this handler only takes the default branch. target stays null
     * here, and a WeakReference must be assigned to it before any button message is sent.
     */
    public ActivityMessageHandler() {
        this.type = 21;
    }

    /**
     * Activities and views both implement KeyEvent.Callback, so one constructor serves every
     * screen case and the view case 9. The caller picks the type that matches the object's class.
     */
    public ActivityMessageHandler(KeyEvent.Callback dialogInterface, int type) {
        this.type = type;
        target = dialogInterface;
    }

    /**
     * Fixes type 0, the drawable-delivery route. key is not stored, because the row lookup in case
     * 0 reads its tag from the cache's own target.
     */
    public ActivityMessageHandler(DrawableCache cache, String key) {
        this.type = 0;
        target = cache;
    }


    /**
     * Every branch returns right after its work, so one message causes exactly one reaction. Most
     * branches first dismiss the target's pending dialog, so the spinner goes away whether the
     * work succeeded or failed.
     */
    @Override
    public final void handleMessage(Message msg) {
        Activity activity;
        // The switch is on the handler's fixed type rather than on msg.what, and msg.what is read
        // only inside each case.
        switch (this.type) {
            case 20:

                // what 0 means the login succeeded. Any other value is shown as an error code, so
                // what -2 produces a failure toast ending in -2.
                activity = (WXEntryActivity) target;
                MyApplication publicInformation = (MyApplication) ((WXEntryActivity) target)
                        .getApplication();
                // Both branches show the same toast and finish the screen. This one also clears
                // pendingFlag on the shared application object, so later readers of that flag see
                // the pending login as handled.
                if (publicInformation.pendingFlag) {
                    Toast tempToast;
                    if (msg.what == 0) {
                        tempToast = Toast.makeText((WXEntryActivity) target, "微信登录成功！", Toast.LENGTH_SHORT);
                    } else {
                        tempToast = Toast.makeText((WXEntryActivity) target, "抱歉，微信登录不成功，错误码" + msg.what + "！", Toast.LENGTH_SHORT);
                    }
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                    publicInformation.pendingFlag = false;
                    ((WXEntryActivity) target).finish();
                } else {
                    Toast oneToast;
                    if (msg.what == 0) {
                        oneToast = Toast.makeText((WXEntryActivity) target, "微信登录成功！", Toast.LENGTH_SHORT);
                    } else {
                        oneToast = Toast.makeText((WXEntryActivity) target, "抱歉，微信登录不成功，错误码" + msg.what + "！", Toast.LENGTH_SHORT);
                    }
                    oneToast.setGravity(Gravity.CENTER, 0, 0);
                    oneToast.show();
                    ((WXEntryActivity) target).finish();
                }

                return;
            case 18:
                activity = (UpDownCompareActivity) target;
                // The null check guards against the dialog having been dismissed already. Clearing
                // the field afterwards keeps a later message from dismissing it twice.
                if (((UpDownCompareActivity) target).loadingDialog != null) {
                    ((UpDownCompareActivity) target).loadingDialog.dismiss();
                    ((UpDownCompareActivity) target).loadingDialog = null;
                }
                // what 1 reports that no network data came back, so the screen closes. Otherwise
                // originalBitmap must already be loaded before it is handed to compareView.
                if (msg.what == 1) {

                    Toast tempToast = Toast.makeText(((UpDownCompareActivity) target), ((UpDownCompareActivity) target).getString(R.string.no_network_information),
                            Toast.LENGTH_SHORT);
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                    ((UpDownCompareActivity) target).finish();
                } else {
                    ((UpDownCompareActivity) target).compareView
                            .setCopyBitmap(((UpDownCompareActivity) target).originalBitmap);
                }
                return;
            case 17:
                // loadingDialog is dismissed without a null check, so it must exist whenever this
                // message is sent.
                activity = (ShufaClassActivity) target;
                ((ShufaClassActivity) target).loadingDialog.dismiss();
                // what 0 means no class list came back, and the screen closes. Any other value
                // binds itemList, whose maps must hold "name" and "teacher" keys, to the two
                // TextViews of each row.
                if (msg.what == 0) {
                    ((ShufaClassActivity) target).finish();
                } else {

                    ((ShufaClassActivity) target).adapter = new SimpleAdapter((ShufaClassActivity) target,
                            ((ShufaClassActivity) target).itemList,
                            R.layout.shufa_class_listview_layout,
                            new String[]{"name", "teacher"},
                            new int[]{R.id.classname_tv, R.id.teacher_tv});
                    ((ShufaClassActivity) target).classListView.setAdapter(((ShufaClassActivity) target).adapter);
                }
                return;
            case 16:
                activity = (SealDictionaryExtendPictureShowActivity) target;
                if (((SealDictionaryExtendPictureShowActivity) target).loadingDialog != null) {
                    ((SealDictionaryExtendPictureShowActivity) target).loadingDialog.dismiss();
                }
                // what 0 (no page data recorded) and what 2 (a network query error) each toast and
                // close the screen. Any other value treats pageBitmap as loaded and passes its
                // width with the bitmap to pageImageView.
                if (msg.what == 0) {
                    Toast tempToastT = Toast.makeText(((SealDictionaryExtendPictureShowActivity) target),
                            "该字的整页信息没有录入，抱歉！", Toast.LENGTH_SHORT);
                    tempToastT.setGravity(Gravity.CENTER, 0, 0);
                    tempToastT.show();
                    ((SealDictionaryExtendPictureShowActivity) target).finish();
                } else if (msg.what == 2) {
                    Toast tempToastN = Toast.makeText(((SealDictionaryExtendPictureShowActivity) target),
                            "网络查询出错，请重试！", Toast.LENGTH_SHORT);
                    tempToastN.setGravity(Gravity.CENTER, 0, 0);
                    tempToastN.show();
                    ((SealDictionaryExtendPictureShowActivity) target).finish();
                } else {
                    Bitmap tempBM = ((SealDictionaryExtendPictureShowActivity) target).pageBitmap;
                    int pageHeight = tempBM.getHeight();
                    int pageWidth = tempBM.getWidth();
                    ((SealDictionaryExtendPictureShowActivity) target).pageImageView.setPage(pageWidth, tempBM);
                }
                return;
            case 15:
                activity = (QuestionAnswerActivity) target;
                ((QuestionAnswerActivity) target).pendingHandler.dismiss();
                Toast tempToastQuestion = Toast.makeText(((QuestionAnswerActivity) target),
                        "抱歉，由于网络原因，或者问题中的一些敏感词，您的问题未能提交成功，请重新尝试。谢谢！",
                        Toast.LENGTH_LONG);
                tempToastQuestion.setGravity(Gravity.CENTER, 0, 0);
                tempToastQuestion.show();
                return;
            case 14:
                activity = (PaperBackgroundThumbnailGridViewActivity) target;
                if (((PaperBackgroundThumbnailGridViewActivity) target).loadingDialog != null) {
                    ((PaperBackgroundThumbnailGridViewActivity) target).loadingDialog.dismiss();
                    ((PaperBackgroundThumbnailGridViewActivity) target).loadingDialog = null;
                }
                // what 0 does nothing beyond the dialog dismissal above. Any other value means a
                // search finished and the grid should be refreshed.
                if (msg.what == 0) {
                } else {
                    // An empty result still goes on to refresh the adapter, so an earlier grid is
                    // replaced by an empty one.
                    if (((PaperBackgroundThumbnailGridViewActivity) target).papers
                            .size() == 0) {
                        Toast tempToast = Toast.makeText(((PaperBackgroundThumbnailGridViewActivity) target), "抱歉，没有找到您想要的样纸！",
                                Toast.LENGTH_SHORT);
                        tempToast.setGravity(Gravity.CENTER, 0, 0);
                        tempToast.show();
                    }
                    ((PaperBackgroundThumbnailGridViewActivity) target).gridAdapter.notifyDataSetChanged();
                    // A result smaller than pageSize means the rows fit on one screen, so every
                    // thumbnail from index 0 to the list size is loaded at once. Example: with
                    // pageSize 20 and 7 papers, images 0 to 7 are requested.
                    if (((PaperBackgroundThumbnailGridViewActivity) target).papers.size() < ((PaperBackgroundThumbnailGridViewActivity) target).pageSize) {
                        ((PaperBackgroundThumbnailGridViewActivity) target).gridAdapter.loadImages(0,
                                ((PaperBackgroundThumbnailGridViewActivity) target).papers.size());
                    }
                    ((PaperBackgroundThumbnailGridViewActivity) target).searching = false;
                }
                return;
            case 13:
                activity = (PageCutCharActivity) target;
                if (((PageCutCharActivity) target).currentTask != null) {
                    ((PageCutCharActivity) target).currentTask.dismiss();
                }
                // 152 is answered with a permission error and 153 with a data preparation failure.
                // Any other value proceeds to the character grid screen.
                if (msg.what == 152) {
                    Toast weituoT = Toast.makeText(((PageCutCharActivity) target), "您的权限信息出错，请重新登录再试！",
                            Toast.LENGTH_SHORT);
                    weituoT.setGravity(Gravity.CENTER, 0, 0);
                    weituoT.show();
                } else if (msg.what == 153) {

                    Toast chucunT = Toast.makeText(((PageCutCharActivity) target), "数据准备失败，请重试！",
                            Toast.LENGTH_SHORT);
                    chucunT.setGravity(Gravity.CENTER, 0, 0);
                    chucunT.show();
                } else {

                    Intent intent = new Intent(((PageCutCharActivity) target), YibiGrideActivity.class);
                    Bundle bundle = new Bundle();
                    // "from" tells YibiGrideActivity where it was opened from: 3 while a cut is in
                    // progress, otherwise 93. charNumber is the number of cut bitmaps.
                    if (((PageCutCharActivity) target).cutInProgress) {
                        bundle.putInt("from", 3);
                    } else {
                        bundle.putInt("from", 93);
                    }
                    bundle.putInt("charNumber", (((PageCutCharActivity) target).cutBitmaps.size()));
                    intent.putExtras(bundle);
                    ((PageCutCharActivity) target).startActivity(intent);
                    ((PageCutCharActivity) target).overridePendingTransition(R.anim.activity_in_from_right,
                            R.anim.activity_out_to_left);
                }
                return;
            case 12:
                activity = (OnlineCollectCharPrintingCharGridActivity) target;
                if (((OnlineCollectCharPrintingCharGridActivity) target).pendingDialog != null) {
                    ((OnlineCollectCharPrintingCharGridActivity) target).pendingDialog.dismiss();
                }
                // Here the error codes are 629144 and 629145. Every other what value is itself the
                // character count sent on as charNumber, so a sender must never report a count
                // equal to either code.
                if (msg.what == 629144) {

                    Toast weituoT = Toast.makeText(((OnlineCollectCharPrintingCharGridActivity) target),
                            "您的权限信息出错，请重新登录再试！", Toast.LENGTH_SHORT);
                    weituoT.setGravity(Gravity.CENTER, 0, 0);
                    weituoT.show();
                } else if (msg.what == 629145) {

                    Toast chucunT = Toast.makeText(((OnlineCollectCharPrintingCharGridActivity) target),
                            "数据准备失败，请重试！", Toast.LENGTH_SHORT);
                    chucunT.setGravity(Gravity.CENTER, 0, 0);
                    chucunT.show();
                } else {

                    Intent intent = new Intent(((OnlineCollectCharPrintingCharGridActivity) target),
                            YibiGrideActivity.class);
                    Bundle bundle = new Bundle();
                    // Example: a pendingColumn of 95 is not below 90, so "from" becomes 92. A
                    // value of 10 gives 2.
                    if (((OnlineCollectCharPrintingCharGridActivity) target).pendingColumn < 90) {
                        bundle.putInt("from", 2);
                    } else {
                        bundle.putInt("from", 92);
                    }
                    bundle.putInt("charNumber", (msg.what));
                    intent.putExtras(bundle);
                    ((OnlineCollectCharPrintingCharGridActivity) target).startActivity(intent);
                    ((OnlineCollectCharPrintingCharGridActivity) target).overridePendingTransition(R.anim.activity_in_from_right,
                            R.anim.activity_out_to_left);
                }
                return;
            case 11:
                activity = (OnlineCollectCharPrintingActivity) target;
                ((OnlineCollectCharPrintingActivity) target).pendingDialog.dismiss();
                // Only a non-empty author list opens the grid screen, carrying the three ids and
                // the list. An empty list means nothing usable returned, and the screen stays with
                // a toast.
                if (((OnlineCollectCharPrintingActivity) target).authorItems.size() > 0) {
                    Intent intent = new Intent(((OnlineCollectCharPrintingActivity) target),
                            OnlineCollectCharPrintingCharGridActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("FreeFontStyleId", ((OnlineCollectCharPrintingActivity) target).fontStyleId);
                    bundle.putString("FreeAuthorId", ((OnlineCollectCharPrintingActivity) target).authorId);
                    bundle.putString("FreeBookId", ((OnlineCollectCharPrintingActivity) target).bookId);
                    bundle.putSerializable("SearchCharInformationArray", ((OnlineCollectCharPrintingActivity) target).authorItems);
                    intent.putExtras(bundle);
                    // REORDER_TO_FRONT brings an existing instance of the grid screen forward
                    // instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((OnlineCollectCharPrintingActivity) target).startActivity(intent);
                    ((OnlineCollectCharPrintingActivity) target).overridePendingTransition(R.anim.activity_in_from_right,
                            R.anim.activity_out_to_left);
                } else {
                    Toast tempToast = Toast.makeText(((OnlineCollectCharPrintingActivity) target),
                            "很遗憾，没有合适数据返回，是否您网络存在问题？", Toast.LENGTH_SHORT);
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                }

                return;
            case 10:
                activity = (KuanInputActivity) target;
                ((KuanInputActivity) target).dialog.dismiss();
                // On a non-empty result, the search list and the input settings are packed into
                // the activity's own intent and returned with result code 98. The caller's
                // onActivityResult must test for 98 to read them.
                if (((KuanInputActivity) target).items.size() > 0) {
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("SearchCharInformationArray", ((KuanInputActivity) target).items);
                    ((KuanInputActivity) target).intent.putExtra("EmptyCharNumber",
                            ((KuanInputActivity) target).emptyCharNumber);
                    ((KuanInputActivity) target).intent.putExtra("UpComment",
                            ((KuanInputActivity) target).isUpCommentsFirst);
                    ((KuanInputActivity) target).intent.putExtra("OnlyChangeEmpty", false);
                    ((KuanInputActivity) target).intent.putExtra("FreeFontStyleId",
                            ((KuanInputActivity) target).keyStyleId);
                    ((KuanInputActivity) target).intent.putExtra("FreeAuthorId",
                            ((KuanInputActivity) target).authorId);
                    ((KuanInputActivity) target).intent.putExtra("FreeBookId", ((KuanInputActivity) target).bookId);
                    ((KuanInputActivity) target).intent.putExtras(bundle);
                    ((KuanInputActivity) target).setResult(98,
                            ((KuanInputActivity) target).intent);
                    ((KuanInputActivity) target).finish();
                } else {

                    Toast tempToast = Toast.makeText(((KuanInputActivity) target),
                            "很遗憾，墨林图库内没有查到相应字词！", Toast.LENGTH_SHORT);
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                }
                return;
            case 9:
                ((JointPictureImageView) target).invalidate();
                return;
            case 8:
                activity = (JointActivity) target;
                // The pager moves to page index 1 only when both conditions hold. These are the
                // same picture type 4 and phone-font flag that case 4 puts into the extras it
                // sends to JointActivity.
                if (((JointActivity) target).pictureType == 4
                        && ((JointActivity) target).allUsePhoneFont) {
                    ((JointActivity) target).viewPager.setCurrentItem(1);
                }
                return;
            case 7:
                activity = (GridCombinePatternActivity) target;
                if (((GridCombinePatternActivity) target).loadingDialog != null) {
                    ((GridCombinePatternActivity) target).loadingDialog.dismiss();
                    ((GridCombinePatternActivity) target).loadingDialog = null;
                }

                // Mode 0 is Context.MODE_PRIVATE, so the preferences file is private to the app.
                SharedPreferences sharedref = ((GridCombinePatternActivity) target).getSharedPreferences(
                        MyApplication.PREF_NAME,
                        0);
                // The stored int is a bitmask where bit n lights frame n+1 for nine frames. The
                // default of 1 lights only frame1.
                int flag = sharedref.getInt(AppUtils.stringKey("GridCombine"), 1);

                // Example: a flag of 5 (binary 101) paints frame1 and frame3 red and the other
                // seven gray.
                if ((flag & 1) == 1) {
                    ((GridCombinePatternActivity) target).frame1.setBackgroundColor(Color.RED);
                } else {
                    ((GridCombinePatternActivity) target).frame1.setBackgroundColor(Color.GRAY);
                }

                if ((flag & 2) == 2) {
                    ((GridCombinePatternActivity) target).frame2.setBackgroundColor(Color.RED);
                } else {
                    ((GridCombinePatternActivity) target).frame2.setBackgroundColor(Color.GRAY);
                }

                if ((flag & 4) == 4) {
                    ((GridCombinePatternActivity) target).frame3.setBackgroundColor(Color.RED);
                } else {
                    ((GridCombinePatternActivity) target).frame3.setBackgroundColor(Color.GRAY);
                }

                if ((flag & 8) == 8) {
                    ((GridCombinePatternActivity) target).frame4.setBackgroundColor(Color.RED);
                } else {
                    ((GridCombinePatternActivity) target).frame4.setBackgroundColor(Color.GRAY);
                }

                if ((flag & 16) == 16) {
                    ((GridCombinePatternActivity) target).frame5.setBackgroundColor(Color.RED);
                } else {
                    ((GridCombinePatternActivity) target).frame5.setBackgroundColor(Color.GRAY);
                }

                if ((flag & 32) == 32) {
                    ((GridCombinePatternActivity) target).frame6.setBackgroundColor(Color.RED);
                } else {
                    ((GridCombinePatternActivity) target).frame6.setBackgroundColor(Color.GRAY);
                }

                if ((flag & 64) == 64) {
                    ((GridCombinePatternActivity) target).frame7.setBackgroundColor(Color.RED);
                } else {
                    ((GridCombinePatternActivity) target).frame7.setBackgroundColor(Color.GRAY);
                }

                if ((flag & 128) == 128) {
                    ((GridCombinePatternActivity) target).frame8.setBackgroundColor(Color.RED);
                } else {
                    ((GridCombinePatternActivity) target).frame8.setBackgroundColor(Color.GRAY);
                }

                if ((flag & 256) == 256) {
                    ((GridCombinePatternActivity) target).frame9.setBackgroundColor(Color.RED);
                } else {
                    ((GridCombinePatternActivity) target).frame9.setBackgroundColor(Color.GRAY);
                }

                // The frame colours are updated before the outcome check, so they change even when
                // the image failed and the screen is about to close.
                if (msg.what == 1) {

                    Toast tempToast = Toast.makeText(((GridCombinePatternActivity) target),
                            "抱歉，可能由于内存的原因，图片处理失败！", Toast.LENGTH_SHORT);
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                    ((GridCombinePatternActivity) target).finish();
                } else {
                    ((GridCombinePatternActivity) target).bigPicImageView
                            .setImageBitmap(((GridCombinePatternActivity) target).resultBitmap);
                }
                return;
            case 6:
                activity = (FreeComparingActivity) target;
                ((FreeComparingActivity) target).unusedHelper.dismiss();

                // The toast text comes from saveMessage, which the worker sets before posting.
                // Unlike the others, this toast keeps the platform's default position.
                Toast.makeText(((FreeComparingActivity) target), ((FreeComparingActivity) target).saveMessage,
                        Toast.LENGTH_SHORT).show();
                return;
            case 5:
                activity = (FreeCharSelectForPrintingActivity) target;
                if (((FreeCharSelectForPrintingActivity) target).progressDialog != null) {
                    ((FreeCharSelectForPrintingActivity) target).progressDialog.dismiss();
                }
                // These use the same 152 and 153 error codes and the same grid launch as case 13.
                // Here "from" is 3 only when source equals 11, and charNumber counts
                // selectedItems.
                if (msg.what == 152) {
                    Toast tempToast = Toast.makeText(((FreeCharSelectForPrintingActivity) target),
                            "您的权限信息出错，请重新登录再试！", Toast.LENGTH_SHORT);
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                } else if (msg.what == 153) {

                    Toast tempToast = Toast.makeText(((FreeCharSelectForPrintingActivity) target), "数据准备失败，请重试！",
                            Toast.LENGTH_SHORT);
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                } else {

                    Intent intent = new Intent(((FreeCharSelectForPrintingActivity) target), YibiGrideActivity.class);
                    Bundle bundle = new Bundle();
                    if (((FreeCharSelectForPrintingActivity) target).source == 11) {
                        bundle.putInt("from", 3);
                    } else {
                        bundle.putInt("from", 93);
                    }
                    bundle.putInt("charNumber", (((FreeCharSelectForPrintingActivity) target).selectedItems.size()));
                    intent.putExtras(bundle);
                    ((FreeCharSelectForPrintingActivity) target).startActivity(intent);
                    ((FreeCharSelectForPrintingActivity) target).overridePendingTransition(R.anim.activity_in_from_right,
                            R.anim.activity_out_to_left);
                }
                return;
            case 4:
                activity = (CombinePictureTypesActivity) target;
                ((CombinePictureTypesActivity) target).helper.dismiss();

                // A non-empty result opens JointActivity as picture type 4. It carries the font
                // flag, the three ids and the items found.
                if (((CombinePictureTypesActivity) target).pictureItems.size() > 0) {
                    Intent intent = new Intent(((CombinePictureTypesActivity) target), JointActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("PictureType", 4);
                    bundle.putBoolean("allUsePhoneFont",
                            ((CombinePictureTypesActivity) target).useAllFonts);
                    bundle.putString("FreeFontStyleId",
                            ((CombinePictureTypesActivity) target).fontStyleId);
                    bundle.putString("FreeAuthorId", ((CombinePictureTypesActivity) target).authorId);
                    bundle.putString("FreeBookId", ((CombinePictureTypesActivity) target).freeBookId);

                    bundle.putSerializable("SearchCharInformationArray",
                            ((CombinePictureTypesActivity) target).pictureItems);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((CombinePictureTypesActivity) target).startActivity(intent);
                    ((CombinePictureTypesActivity) target).overridePendingTransition(R.anim.activity_in_from_right,
                            R.anim.activity_out_to_left);
                } else {
                    Toast tempToast = Toast.makeText(((CombinePictureTypesActivity) target),
                            "很遗憾，墨林图库内没有查到相应字词！", Toast.LENGTH_SHORT);
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                }
                return;
            case 3:
                activity = (CombinePictureSubtypeActivity) target;
                ((CombinePictureSubtypeActivity) target).loadingDialog.dismiss();
                // A non-empty history opens JointActivity as picture type 2, with the history list
                // as its items.
                if (((CombinePictureSubtypeActivity) target).history.size() > 0) {
                    Intent intent = new Intent(((CombinePictureSubtypeActivity) target), JointActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("PictureType", 2);
                    bundle.putSerializable("SearchCharInformationArray",
                            ((CombinePictureSubtypeActivity) target).history);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((CombinePictureSubtypeActivity) target).startActivity(intent);
                    ((CombinePictureSubtypeActivity) target).overridePendingTransition(R.anim.activity_in_from_right,
                            R.anim.activity_out_to_left);
                } else {
                    Toast tempToast = Toast.makeText(((CombinePictureSubtypeActivity) target),
                            "本碑帖内没有查到相应字词！", Toast.LENGTH_SHORT);
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                }
                return;
            case 2:
                activity = (BuyPointsEntranceActivity) target;
                // Only the dialog is closed. Any further result handling must happen before the
                // message is posted.
                if (((BuyPointsEntranceActivity) target).progressDialog != null) {
                    ((BuyPointsEntranceActivity) target).progressDialog.dismiss();
                    ((BuyPointsEntranceActivity) target).progressDialog = null;
                }
                return;
            case 1:
                activity = (BigPictureBackgroundPictureActivity) target;
                // The dialog is dismissed and cleared before finishing, so the window is not left
                // attached to a closing activity.
                if (((BigPictureBackgroundPictureActivity) target).loadingDialog != null) {
                    ((BigPictureBackgroundPictureActivity) target).loadingDialog.dismiss();
                    ((BigPictureBackgroundPictureActivity) target).loadingDialog = null;
                }
                ((BigPictureBackgroundPictureActivity) target).finish();
                return;
            case 0:
                // msg.obj must hold the downloaded Drawable. The DrawableCache's own type then
                // decides which record class its target is and which field serves as the row's
                // view tag.
                Drawable first = (Drawable) msg.obj;
                DrawableCache second = (DrawableCache) target;
                switch (second.type) {
                    case 0:
                        // findViewWithTag finds the ImageView whose tag equals the record's name.
                        // So a picture lands only on the row still showing that record, and a null
                        // result means the row is off screen or reused, and the drawable is
                        // dropped.
                        ImageView mImageView0 = (ImageView) ((ItemAdapter) second.adapter).listView.findViewWithTag(((ShareRecord) second.target).name);
                        if (mImageView0 != null) {
                            mImageView0.setImageDrawable(first);
                        }
                        break;
                    case 1:
                        ImageView mImageView1 = (ImageView) ((ItemAdapter) second.adapter).listView.findViewWithTag(((VideoItemInfo) second.target).videoTitle);
                        if (mImageView1 != null) {
                            mImageView1.setImageDrawable(first);
                        }
                        break;
                    case 6:
                        ImageView mImageView6 = (ImageView) ((ItemAdapter) second.adapter).listView.findViewWithTag(((BookRecord) second.target).bookId);
                        if (mImageView6 != null) {
                            mImageView6.setImageDrawable(first);
                        }
                        break;
                    // Every cache type other than 0, 1 and 6 is read as a ShareConfig keyed by
                    // shareUrl.
                    default:
                        ImageView mImageViewDefault = (ImageView) ((ItemAdapter) second.adapter).listView.findViewWithTag(((ShareConfig) second.target).shareUrl);
                        if (mImageViewDefault != null) {
                            mImageViewDefault.setImageDrawable(first);
                        }
                        break;
                }
                return;
            default:
                // -1, -2 and -3 are the platform's positive, negative and neutral dialog button
                // codes. The listener in msg.obj receives the dialog held by the WeakReference,
                // which is null if that dialog has been collected. what 1 instead dismisses the
                // dialog passed in msg.obj.
                if (msg.what == -3 || msg.what == -2 || msg.what == -1) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference<?>) this.target).get(), msg.what);
                } else if (msg.what == 1) {
                    ((DialogInterface) msg.obj).dismiss();
                }
                return;
        }
    }
}
