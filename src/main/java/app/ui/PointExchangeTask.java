package app.ui;

import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PointExchangeTask implements Runnable {
    public final int mode;
    public final BuyanPointExchangeActivity activity;

    public PointExchangeTask(BuyanPointExchangeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        BuyanPointExchangeActivity act = activity;
        switch (mode) {
            case 0: {
                MyApplication application = (MyApplication) act.getApplication();
                String response = application.postApi(application.userId + "&" + act.selectedPosition
                        + "&" + act.pendingName + "&" + act.visibleCount + "&" + act.keyword,
                        "api12209.php", true, 3);
                boolean exchanged;
                if (response == null) {
                    exchanged = false;
                } else if (response.equals("ITSOK")) {
                    application.loadUserInfo(false);
                    int privilegeId = act.selectedPosition;
                    if (privilegeId == 1) {
                        application.canEditCharInfo = true;
                    } else if (privilegeId == 3) {
                        application.canPrintAll = true;
                    } else if (privilegeId == 4) {
                        application.hasSpecialAccess = true;
                    } else if (privilegeId == 5) {
                        application.canDownloadOne = true;
                    } else if (privilegeId == 6) {
                        application.canDownloadAll = true;
                    } else if (privilegeId == 7) {
                        application.canShareAll = true;
                    } else if (privilegeId == 8) {
                        application.canExportBook = true;
                    } else if (privilegeId == 12) {
                        application.canPrintPage = true;
                    } else if (privilegeId == 15) {
                        application.noAdvPrivilege = Boolean.TRUE;
                        ViewHelper.putBooleanPreference("NOADVPRIVILEGE",
                                act.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), true);
                    } else if (privilegeId == 20) {
                        application.canUseAi = true;
                    } else if (privilegeId == 30) {
                        // privilege 30 grants the bundle of privileges below
                        application.isSvip = true;
                        application.canEditCharInfo = true;
                        application.canPrintAll = true;
                        application.hasSpecialAccess = true;
                        application.canDownloadOne = true;
                        application.canDownloadAll = true;
                        application.canShareAll = true;
                        application.canExportBook = true;
                        application.canPrintPage = true;
                        application.noAdvPrivilege = Boolean.TRUE;
                        ViewHelper.putBooleanPreference("NOADVPRIVILEGE",
                                act.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), true);
                    }
                    exchanged = true;
                } else {
                    exchanged = false;
                }
                if (exchanged) {
                    act.helpClickListener.sendEmptyMessage(1);
                } else {
                    act.helpClickListener.sendEmptyMessage(0);
                }
                break;
            }
            default: {
                MyApplication application = (MyApplication) act.getApplication();
                String response = application.postApi(application.userId, "api10105.php", true, 3);
                boolean loaded = false;
                if (response != null) {
                    if (response.equals("")) {
                        Toast toast = Toast.makeText(act, "empty", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        application.resetUserState();
                    } else {
                        try {
                            JSONObject object = new JSONObject(response);
                            act.currentPage = Integer.parseInt(object.getString("weidianPoint"))
                                    + Integer.parseInt(object.getString("taobaoPoint"))
                                    + Integer.parseInt(object.getString("otherPoint"))
                                    - Integer.parseInt(object.getString("usedPoint"));
                            String listResponse = application.postApi(application.userId, "api10308.php", true, 3);
                            if (listResponse != null && !listResponse.equals("")) {
                                JSONArray array = new JSONArray(listResponse);
                                int length = array.length();
                                for (int index = 0; index < length; index++) {
                                    JSONObject itemObject = array.getJSONObject(index);
                                    PrivilegeItem item = new PrivilegeItem();
                                    item.id = itemObject.getInt("id");
                                    item.type = itemObject.getString("type");
                                    item.endTime = itemObject.getString("endTime");
                                    item.month = itemObject.getInt("month");
                                    item.halfYear = itemObject.getInt("halfYear");
                                    item.year = itemObject.getInt("year");
                                    item.triyear = itemObject.getInt("triyear");
                                    item.ever = itemObject.getInt("ever");
                                    item.introd = itemObject.getString("introd");
                                    act.extraItems.add(item);
                                    HashMap<String, Object> row = new HashMap<>();
                                    row.put("type", item.type);
                                    row.put("month", item.month);
                                    row.put("halfyear", item.halfYear);
                                    row.put("year", item.year);
                                    row.put("triyear", item.triyear);
                                    row.put("ever", item.ever);
                                    row.put("introd", item.introd);
                                    if (item.endTime.equals("noPrivilege")) {
                                        Date allEnd = act.lastUpdate;
                                        if (allEnd == null) {
                                            row.put("endTime", "\u60a8\u5c1a\u65e0\u6b64\u7279\u6743");
                                            if (item.id == 30) {
                                                act.lastUpdate = null;
                                            }
                                        } else if (allEnd.before(new Date(System.currentTimeMillis()))) {
                                            row.put("endTime",
                                                    "\u60a8\u7684\u7279\u6743\u5df2\u7ecf\u8fc7\u671f\uff0c\u9700\u8981\u91cd\u65b0\u7533\u8bf7");
                                        } else {
                                            // end dates after this one count as never expiring
                                            if (allEnd.after(AppUtils.parseDate("2100-05-16 00:00:00"))) {
                                                row.put("endTime", "\u6709\u6548\u671f\uff1a\u59cb\u7ec8");
                                            } else {
                                                row.put("endTime", "\u622a\u6b62\u65f6\u95f4\uff1a" + item.endTime);
                                            }
                                            if (item.id == 30) {
                                                act.lastUpdate = allEnd;
                                            }
                                        }
                                    } else {
                                        Date endDate = AppUtils.parseDate(item.endTime);
                                        Date allEnd = act.lastUpdate;
                                        // a later end of privilege 30 extends this privilege too
                                        if (allEnd != null && endDate.before(allEnd)) {
                                            endDate = act.lastUpdate;
                                            item.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endDate);
                                        }
                                        if (endDate.before(new Date(System.currentTimeMillis()))) {
                                            row.put("endTime",
                                                    "\u60a8\u7684\u7279\u6743\u5df2\u7ecf\u8fc7\u671f\uff0c\u9700\u8981\u91cd\u65b0\u7533\u8bf7");
                                        } else {
                                            if (endDate.after(AppUtils.parseDate("2100-05-16 00:00:00"))) {
                                                row.put("endTime", "\u6709\u6548\u671f\uff1a\u59cb\u7ec8");
                                                if (item.id == 30) {
                                                    act.loaded = true;
                                                }
                                            } else {
                                                row.put("endTime", "\u622a\u6b62\u65f6\u95f4\uff1a" + item.endTime);
                                            }
                                            if (item.id == 30) {
                                                act.lastUpdate = endDate;
                                            }
                                        }
                                    }
                                    act.pointItems.add(row);
                                }
                                application.loadUserInfo(false);
                                loaded = true;
                            }
                        } catch (JSONException e) {
                            Toast toast = Toast.makeText(act, "e", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            application.resetUserState();
                        }
                    }
                }
                if (loaded) {
                    act.itemClickListener.sendEmptyMessage(1);
                } else {
                    act.itemClickListener.sendEmptyMessage(0);
                }
                break;
            }
        }
    }
}
