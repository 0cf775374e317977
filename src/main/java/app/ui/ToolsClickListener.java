package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.CameraActivity;
import com.fenvevan.buyanshufa.CharCountActivity;
import com.fenvevan.buyanshufa.ChineseDictionaryActivity;
import com.fenvevan.buyanshufa.ChineseIdiomDictionaryActivity;
import com.fenvevan.buyanshufa.ChineseWordsDictionaryActivity;
import com.fenvevan.buyanshufa.ClassicalCopyListActivity;
import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.DoodleActivity;
import com.fenvevan.buyanshufa.FreeCharSelectForPrintingActivity;
import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.GridPaperActivity;
import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.KangxiDictionayActivity;
import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingActivity;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryActivity;
import com.fenvevan.buyanshufa.ShoppingActivity;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.SimpleTraditionalTransferActivity;
import com.fenvevan.buyanshufa.TypeSettingActivity;
import com.fenvevan.buyanshufa.VideoListActivity;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;
import com.fenvevan.buyanshufa.YinPuEntranceActivity;

public final class ToolsClickListener implements View.OnClickListener {
    public final PrintHostFragment host;
    public final int action;

    public ToolsClickListener(PrintHostFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        Intent i;
        switch (action) {
            case 0: {
                PrintHostFragment printHostFragment = host;
                i = new Intent(printHostFragment.iI丨LLL1(), CameraActivity.class);
                ViewHelper.addFlagsAndPutInt(i, 131072, "from", 1);
                printHostFragment.IIi丨丨I(i);
                printHostFragment.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 1: {
                PrintHostFragment printHostFragment2 = host;
                i = new Intent(printHostFragment2.iI丨LLL1(), WritingCalligraphyActivity.class);
                ViewHelper.addFlagsAndPutInt(i, 131072, "from", 1);
                printHostFragment2.IIi丨丨I(i);
                printHostFragment2.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 2: {
                PrintHostFragment printHostFragment3 = host;
                i = new Intent(printHostFragment3.iI丨LLL1(), DoodleActivity.class);
                i.addFlags(131072);
                printHostFragment3.IIi丨丨I(i);
                printHostFragment3.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 3: {
                PrintHostFragment printHostFragment4 = host;
                i = new Intent(printHostFragment4.iI丨LLL1(), ShowBigPictureOfflineActivity.class);
                i.addFlags(131072);
                printHostFragment4.IIi丨丨I(i);
                printHostFragment4.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 4: {
                PrintHostFragment printHostFragment5 = host;
                i = new Intent(printHostFragment5.iI丨LLL1(), PageCutCharActivity.class);
                ViewHelper.addFlagsAndPutInt(i, 131072, "from", 1);
                printHostFragment5.IIi丨丨I(i);
                printHostFragment5.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 5: {
                PrintHostFragment printHostFragment6 = host;
                MyApplication app = (MyApplication) printHostFragment6.iI丨LLL1().getApplication();
                if (app.hasHardPenPrintPrivilege || app.hasBrushPrintPrivilege) {
                    i = new Intent(printHostFragment6.iI丨LLL1(), OnlineCollectCharPrintingActivity.class);
                    ViewHelper.addFlagsAndPutInt(i, 131072, "from", 11);
                    printHostFragment6.IIi丨丨I(i);
                    printHostFragment6.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    String toastText = "您尚无生成软硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！";
                    Toast toast = Toast.makeText(printHostFragment6.iI丨LLL1(), toastText, 1);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (app.userId == 0) {
                        Intent i2 = new Intent(printHostFragment6.iI丨LLL1(), LoginActivity.class);
                        i2.addFlags(131072);
                        printHostFragment6.l丨liiI1(18, i2);
                        printHostFragment6.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        PrintHostFragment.checkNetworkAndLoad(printHostFragment6);
                    }
                }
                return;
            }
            case 6: {
                PrintHostFragment printHostFragment7 = host;
                MyApplication app2 = (MyApplication) printHostFragment7.iI丨LLL1().getApplication();
                if (app2.hasHardPenPrintPrivilege) {
                    i = new Intent(printHostFragment7.iI丨LLL1(), FreeCharSelectForPrintingActivity.class);
                    ViewHelper.addFlagsAndPutInt(i, 131072, "from", 11);
                    printHostFragment7.IIi丨丨I(i);
                    printHostFragment7.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    String toastText2 = "您尚无生成硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！";
                    Toast toast2 = Toast.makeText(printHostFragment7.iI丨LLL1(), toastText2, Toast.LENGTH_LONG);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    if (app2.userId == 0) {
                        Intent i3 = new Intent(printHostFragment7.iI丨LLL1(), LoginActivity.class);
                        i3.addFlags(131072);
                        printHostFragment7.l丨liiI1(18, i3);
                        printHostFragment7.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        PrintHostFragment.checkNetworkAndLoad(printHostFragment7);
                    }
                }
                return;
            }
            case 7: {
                PrintHostFragment printHostFragment8 = host;
                MyApplication app3 = (MyApplication) printHostFragment8.iI丨LLL1().getApplication();
                if (app3.hasBrushPrintPrivilege) {
                    i = new Intent(printHostFragment8.iI丨LLL1(), FreeCharSelectForPrintingActivity.class);
                    ViewHelper.addFlagsAndPutInt(i, 131072, "from", 12);
                    printHostFragment8.IIi丨丨I(i);
                    printHostFragment8.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    String toastText3 = "您尚无生成毛笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！";
                    Toast toast3 = Toast.makeText(printHostFragment8.iI丨LLL1(), toastText3, Toast.LENGTH_LONG);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();
                    if (app3.userId == 0) {
                        Intent i4 = new Intent(printHostFragment8.iI丨LLL1(), LoginActivity.class);
                        i4.addFlags(131072);
                        printHostFragment8.l丨liiI1(18, i4);
                        printHostFragment8.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        PrintHostFragment.checkNetworkAndLoad(printHostFragment8);
                    }
                }
                return;
            }
            case 8: {
                PrintHostFragment printHostFragment9 = host;
                i = new Intent(printHostFragment9.iI丨LLL1(), FreeComparingActivity.class);
                i.addFlags(131072);
                printHostFragment9.IIi丨丨I(i);
                printHostFragment9.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 9: {
                PrintHostFragment printHostFragment10 = host;
                i = new Intent(printHostFragment10.iI丨LLL1(), JointPictureWithFullBackgroundActivity.class);
                Bundle extras10 = new Bundle();
                extras10.putInt("from", 1);
                i.putExtras(extras10);
                printHostFragment10.IIi丨丨I(i);
                printHostFragment10.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 10: {
                PrintHostFragment printHostFragment11 = host;
                printHostFragment11.iI丨LLL1().finish();
                return;
            }
            case 11: {
                PrintHostFragment printHostFragment12 = host;
                MyApplication app6 = (MyApplication) printHostFragment12.iI丨LLL1().getApplication();
                app6.openEntry(printHostFragment12.iI丨LLL1());
                return;
            }
            case 12: {
                PrintHostFragment printHostFragment13 = host;
                i = new Intent(printHostFragment13.iI丨LLL1(), ShoppingActivity.class);
                Bundle extras13 = new Bundle();
                int extras13IntVal = 3;
                extras13.putInt("from", extras13IntVal);
                i.putExtras(extras13);
                printHostFragment13.IIi丨丨I(i);
                printHostFragment13.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 13: {
                PrintHostFragment printHostFragment14 = host;
                Intent i5 = new Intent(printHostFragment14.iI丨LLL1(), CharCountActivity.class);
                printHostFragment14.IIi丨丨I(i5);
                printHostFragment14.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 14: {
                PrintHostFragment printHostFragment15 = host;
                i = new Intent(printHostFragment15.iI丨LLL1(), TypeSettingActivity.class);
                Bundle extras15 = new Bundle();
                int extras15IntVal = 0;
                extras15.putInt("from", extras15IntVal);
                i.putExtras(extras15);
                printHostFragment15.IIi丨丨I(i);
                printHostFragment15.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 15: {
                PrintHostFragment printHostFragment16 = host;
                i = new Intent(printHostFragment16.iI丨LLL1(), SimpleTraditionalTransferActivity.class);
                Bundle extras16 = new Bundle();
                int extras16IntVal = 0;
                extras16.putInt("from", extras16IntVal);
                i.putExtras(extras16);
                printHostFragment16.IIi丨丨I(i);
                printHostFragment16.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 16: {
                PrintHostFragment printHostFragment17 = host;
                i = new Intent(printHostFragment17.iI丨LLL1(), ShoppingActivity.class);
                Bundle extras17 = new Bundle();
                int extras17IntVal = 6;
                extras17.putInt("from", extras17IntVal);
                i.putExtras(extras17);
                printHostFragment17.IIi丨丨I(i);
                printHostFragment17.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 17: {
                PrintHostFragment printHostFragment18 = host;
                i = new Intent(printHostFragment18.iI丨LLL1(), ShulunCalendarActivity.class);
                Bundle extras18 = new Bundle();
                int extras18IntVal = 3;
                extras18.putInt("from", extras18IntVal);
                i.putExtras(extras18);
                printHostFragment18.IIi丨丨I(i);
                printHostFragment18.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 18: {
                PrintHostFragment printHostFragment19 = host;
                i = new Intent(printHostFragment19.iI丨LLL1(), GridPaperActivity.class);
                printHostFragment19.IIi丨丨I(i);
                printHostFragment19.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 19: {
                PrintHostFragment printHostFragment20 = host;
                i = new Intent(printHostFragment20.iI丨LLL1(), ClassicalCopyListActivity.class);
                i.addFlags(131072);
                printHostFragment20.IIi丨丨I(i);
                printHostFragment20.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 20: {
                PrintHostFragment printHostFragment21 = host;
                i = new Intent(printHostFragment21.iI丨LLL1(), VideoListActivity.class);
                i.addFlags(131072);
                Bundle extras21 = new Bundle();
                int extras21IntVal = 1;
                extras21.putInt("level", extras21IntVal);
                extras21.putCharSequence("parentId", "0");
                i.putExtras(extras21);
                printHostFragment21.IIi丨丨I(i);
                printHostFragment21.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 21: {
                PrintHostFragment printHostFragment22 = host;
                i = new Intent(printHostFragment22.iI丨LLL1(), NewShufaDictionaryActivity.class);
                i.addFlags(131072);
                Bundle extras22 = new Bundle();
                String charStr = "";
                extras22.putCharSequence("Char", charStr);
                int extras22IntVal = 0;
                extras22.putInt("from", extras22IntVal);
                i.putExtras(extras22);
                printHostFragment22.IIi丨丨I(i);
                printHostFragment22.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 22: {
                PrintHostFragment printHostFragment23 = host;
                i = new Intent(printHostFragment23.iI丨LLL1(), BookBaikeListActivity.class);
                i.addFlags(131072);
                printHostFragment23.IIi丨丨I(i);
                printHostFragment23.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 23: {
                PrintHostFragment printHostFragment24 = host;
                i = new Intent(printHostFragment24.iI丨LLL1(), SealDictionaryActivity.class);
                i.addFlags(131072);
                printHostFragment24.IIi丨丨I(i);
                printHostFragment24.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 24: {
                PrintHostFragment printHostFragment25 = host;
                i = new Intent(printHostFragment25.iI丨LLL1(), YinPuEntranceActivity.class);
                i.addFlags(131072);
                printHostFragment25.IIi丨丨I(i);
                printHostFragment25.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 25: {
                PrintHostFragment printHostFragment26 = host;
                i = new Intent(printHostFragment26.iI丨LLL1(), ChineseDictionaryActivity.class);
                ViewHelper.addFlagsAndPutInt(i, 131072, "from", 1);
                printHostFragment26.IIi丨丨I(i);
                printHostFragment26.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 26: {
                PrintHostFragment printHostFragment27 = host;
                i = new Intent(printHostFragment27.iI丨LLL1(), KangxiDictionayActivity.class);
                i.addFlags(131072);
                printHostFragment27.IIi丨丨I(i);
                printHostFragment27.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 27: {
                PrintHostFragment printHostFragment28 = host;
                i = new Intent(printHostFragment28.iI丨LLL1(), ChineseWordsDictionaryActivity.class);
                printHostFragment28.IIi丨丨I(i);
                printHostFragment28.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 28: {
                PrintHostFragment printHostFragment29 = host;
                i = new Intent(printHostFragment29.iI丨LLL1(), ChineseIdiomDictionaryActivity.class);
                i.addFlags(131072);
                printHostFragment29.IIi丨丨I(i);
                printHostFragment29.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            default: {
                PrintHostFragment printHostFragment30 = host;
                i = new Intent(printHostFragment30.iI丨LLL1(), CombinePictureTypesActivity.class);
                i.addFlags(131072);
                Bundle extras30 = new Bundle();
                int extras30IntVal = 1;
                extras30.putInt("from", extras30IntVal);
                String inputStr = "";
                extras30.putString("inputstr", inputStr);
                i.putExtras(extras30);
                printHostFragment30.IIi丨丨I(i);
                printHostFragment30.iI丨LLL1().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
        }
    }
}
