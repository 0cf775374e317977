package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// BookSelectTopActivity 的消息处理，mode 决定处理哪一类消息
public final class BookSelectHandler extends Handler {
    public final int mode;
    public final BookSelectTopActivity owner;

    public BookSelectHandler(BookSelectTopActivity activity, int method) {
        this.mode = method;
        this.owner = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        List<Map<String, Object>> arrayList;
        int i;
        BookSelectTopActivity activity;
        switch(this.mode) {
            case 0:
                String resultMsg = "5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB";
                int num = message.what;
                activity = this.owner;
                if (num == 0) {
                    resultMsg = AppUtils.decodeString(resultMsg);
                    Toast ToastMsg = Toast.makeText(activity, resultMsg, Toast.LENGTH_SHORT);
                    ToastMsg.setGravity(Gravity.CENTER, 0, 0);
                    ToastMsg.show();
                } else {
                    // 首次使用时创建筛选弹窗
                    if (activity.filterPopup == null) {
                        MyApplication filterMsg = (MyApplication) activity.getApplication();
                        if (filterMsg.pageIds != null || filterMsg.loadPageIds()) {
                            int i1 = 0;
                            arrayList = new ArrayList();
                            while (true) {
                                i = i1;
                                if (i >= filterMsg.pageIds.length + 1) {
                                    break;
                                }
                                Map hashMap = new HashMap();
                                if (i == 0) {
                                    hashMap.put("item_text", "全部");
                                } else {
                                    hashMap.put("item_text", filterMsg.pageNames[i - 1].toString());
                                }
                                arrayList.add(hashMap);
                                i1 = i + 1;
                            }
                        } else {
                            return;
                        }
                        SimpleAdapter simpAdapt = new SimpleAdapter(this.owner, arrayList, R.layout.list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
                        View filterView = LayoutInflater.from(activity).inflate(R.layout.popup_listview, null);
                        ListView filterList = (ListView) filterView.findViewById(R.id.listView);
                        filterList.setAdapter(simpAdapt);
                        filterList.setOnItemClickListener(new ItemClickDispatcher(4, this));
                        activity.filterPopup = new PopupWindow(filterView, AppUtils.dpToPx(activity, 100.0f), AppUtils.dpToPx(activity, 235.0f), false);
                        activity.filterPopup.setFocusable(true);
                        activity.filterPopup.setOutsideTouchable(true);
                        activity.filterPopup.setAnimationStyle(R.style.menushow);
                        activity.filterPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.aba));
                    }
                    // 弹窗水平居中于锚点视图，显示在其高度的三分之二处
                    int[] Location = new int[2];
                    activity.dynastyView.getLocationOnScreen(Location);
                    int locationX = Location[0];
                    int locationY = Location[1];
                    int dynHeight = activity.dynastyView.getHeight();
                    int dynWidth = activity.dynastyView.getWidth();
                    int popWidth = activity.filterPopup.getWidth();
                    int xOffset = (dynWidth / 2) + locationX;
                    int xShift = xOffset - (popWidth / 2);
                    int popHeight = dynHeight;
                    int yShift = (2 * popHeight / 3) + locationY;
                    activity.filterPopup.showAtLocation(activity.dynastyView, Gravity.NO_GRAVITY, xShift, yShift);
                }
                break;
            case 1:
                activity = this.owner;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }

                i = message.what;
                BookSelectTopActivity favStatus = activity;
                switch(i) {
                    case 0:
                        String sucMsg = "碑帖收藏成功！";
                        Toast.makeText(favStatus, sucMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        String existMsg = "该碑帖已经收藏过！";
                        Toast.makeText(favStatus, existMsg, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        String errMsg = "数据库或网络原因，碑帖收藏失败，请重试！";
                        Toast.makeText(favStatus, errMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 2:
                activity = this.owner;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                BookSelectTopActivity bookMode = activity;
                if (message.what == 0) {
                    Intent intent = new Intent(bookMode, MainActivity.class);
                    intent.setFlags(131072);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Toast.makeText(bookMode, R.string.book_select_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                activity = this.owner;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }

                activity.adapter.notifyDataSetChanged();
                if (activity.allLoaded) {
                    activity.bookListView.removeFooterView(activity.footerView);
                    activity.footerAdded = true;
                }
                activity.loading = false;
                break;
            case 4:
                int scrollState = message.what;
                activity = this.owner;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                if (scrollState == 1) {
                    String scrollMsg = "网络原因，未能下载到数据，请重试！";
                    Toast ToastMsg = Toast.makeText(activity, scrollMsg, Toast.LENGTH_SHORT);
                    ToastMsg.setGravity(Gravity.CENTER, 0, 0);
                    ToastMsg.show();
                } else {
                    if (activity.footerAdded && !activity.allLoaded) {
                        activity.bookListView.addFooterView(activity.footerView);
                        activity.footerAdded = false;
                    }
                    if (!activity.footerAdded && activity.allLoaded) {
                        activity.bookListView.removeFooterView(activity.footerView);
                        activity.footerAdded = true;
                    }
                    ArrayList contList = activity.items;
                    ItemAdapter dataHolder = new ItemAdapter(activity, contList, activity.bookListView, 0);
                    activity.adapter = dataHolder;
                    activity.bookListView.setAdapter(activity.adapter);
                    if (activity.items.size() == 0) {
                        String searchMsg = "抱歉没有搜到您要的碑帖，我们继续努力录入更多碑帖！";
                        Toast CheckMsg = Toast.makeText(activity, searchMsg, Toast.LENGTH_SHORT);
                        CheckMsg.setGravity(Gravity.CENTER, 0, 0);
                        CheckMsg.show();
                    }
                }
                break;
            case 5:
                activity = this.owner;

                activity.getWindow().clearFlags(128);
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                String cacheMsg = "缓存失败，请检查一下手机或网络再重试！";
                Toast ToastMsg = Toast.makeText(activity, cacheMsg, Toast.LENGTH_SHORT);
                ToastMsg.setGravity(Gravity.CENTER, 0, 0);
                ToastMsg.show();
                break;
            case 6:
                activity = this.owner;
                if (activity.spareCount != 0 && activity.spareCount == 2) {
                    MyApplication readBook = (MyApplication) activity.getApplication();
                    boolean reading = readBook.markBookDownloaded(((ShareRecord) activity.items.get(activity.selectedIndex)).code);
                    activity.getWindow().clearFlags(128);
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    if (reading) {
                        String readMsg = "缓存成功！";
                        Toast CacheMsg = Toast.makeText(activity, readMsg, Toast.LENGTH_SHORT);
                        CacheMsg.setGravity(Gravity.CENTER, 0, 0);
                        CacheMsg.show();
                    } else {
                        String cachFail = "缓存失败！";
                        Toast FailMsg = Toast.makeText(activity, cachFail, Toast.LENGTH_SHORT);
                        FailMsg.setGravity(Gravity.CENTER, 0, 0);
                        FailMsg.show();
                    }
                }
                break;
            default:
                activity = this.owner;
                if (activity.networkFlag != 0 && activity.networkFlag == 2) {
                    MyApplication cacheApp = (MyApplication) activity.getApplication();
                    boolean isDown = cacheApp.markBookDownloaded(((ShareRecord) activity.items.get(activity.selectedIndex)).code);
                    activity.getWindow().clearFlags(128);
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    if (isDown) {
                        String downloaded = "缓存成功！";
                        Toast successMsg = Toast.makeText(activity, downloaded, Toast.LENGTH_SHORT);
                        successMsg.setGravity(Gravity.CENTER, 0, 0);
                        successMsg.show();
                    } else {
                        String unSuc = "缓存失败！";
                        Toast UnsucMsg = Toast.makeText(activity, unSuc, Toast.LENGTH_SHORT);
                        UnsucMsg.setGravity(Gravity.CENTER, 0, 0);
                        UnsucMsg.show();
                    }
                }
                break;
        }
    }
}
