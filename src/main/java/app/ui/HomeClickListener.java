/*
 * A single click-listener class serves several views on the home screen, and the integer passed to
 * its constructor picks what a tap does. Action 0 opens MoreInfoActivity with moreUrl. Action 1
 * jumps to the books page only when the home book list is empty. Action 2 copies reviewText to the
 * clipboard. Action 3 shows a loading dialog and runs localModeRunnable on a new thread. Any other
 * value opens LocalBookActivity when the cache preference allows it. All state it reads or changes
 * lives in the owning HomeFragment.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.LocalBookActivity;
import com.fenvevan.buyanshufa.MoreInfoActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.R;

public final class HomeClickListener implements View.OnClickListener
{
    /**
     * Branch selector: HomeFragment uses 0 for the more button, 1 for the local-book text, 2 for
     * the review text, 3 for the top picture and 4 for the more-book button, which falls through
     * to the default branch.
     */
    public final int action;
    public final HomeFragment owner;

    public HomeClickListener(HomeFragment owner,int flag)
    {
       this.action=flag;
       this.owner=owner;
    }
    @Override 
    public final void onClick(View v)
    {
        switch(action){
            case 0:
                //打开更多信息页面
                HomeFragment mainFragment = owner;
                Intent intent = new Intent(mainFragment.getActivity(), MoreInfoActivity.class);
                //准备数据
                Bundle bd=new Bundle();
                bd.putString("URL", mainFragment.moreUrl);
                bd.putString("moreAdvId","-100");
                intent.putExtras(bd);

                mainFragment.startActivity(intent);
                mainFragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 1:
                //图书列表为空时切换到图书页
                HomeFragment mf = owner;
                // When the list already has items, this tap does nothing.
                if(mf.home_books_array_list.size()==0)
                {
                    // The cast assumes the fragment is hosted by NewMainActivity; any other host
                    // would throw ClassCastException here.
                    NewMainActivity newMainActivity  = (NewMainActivity) mf.getActivity();
                    newMainActivity.viewPager.setCurrentItem(2);

                    // The books tab icon and label are recolored by hand so the bottom bar matches
                    // page 2 after the jump.
                    ImageButton imgBtn = (ImageButton) newMainActivity.tabBooksLayout.findViewById(R.id.btn_tab_bottom_books);
                    imgBtn.setImageResource(R.drawable.bottom_books_color);
                    TextView textView = (TextView) newMainActivity.tabBooksLayout.findViewById(R.id.txt_tab_bottom_books);
                    textView.setTextColor(newMainActivity.getApplication().getResources().getColor(R.color.tabcolor));
                }
                break;
            case 2:
                //复制书论内容到剪贴板
                HomeFragment hf =owner;
                ClipboardManager cmb = (ClipboardManager) hf.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("simple text",hf.reviewText));

                Toast myToast = Toast.makeText(hf.getActivity(), "“书论内容已经复制到剪贴板！", Toast.LENGTH_SHORT);
                //显示 Toast 在中央
                myToast.setGravity(Gravity.CENTER, 0, 0);

                myToast.show();
                break;
            case 3:
                //显示加载框并在线程中处理本地模式
                HomeFragment f = owner;
                // The dialog is created on the first tap and reused afterwards; because it cannot
                // be cancelled by touching outside, it stays up until other code dismisses it.
                if(f.loadingDialog==null) {
                    f.loadingDialog = new LoadingDialog(f.getActivity());
                    f.loadingDialog.setCanceledOnTouchOutside(false);
                }
                f.loadingDialog.show();
                // The work runs off the UI thread, so this tap returns at once while the dialog is
                // showing.
                new Thread(f.localModeRunnable).start();
                break;
            default:
                //打开本地碑帖页面
                boolean isCachYes= owner.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.hashKey("BackBook"),true);
                MyApplication myApp = (MyApplication) owner.getActivity().getApplication();
                if(isCachYes && !myApp.restrictedMode)
                {
                    Intent intent2 = new Intent(owner.getActivity(), LocalBookActivity.class);
                    // 页面已存在时移到前台
                    intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    // Request code 17 routes the result back to this fragment's onActivityResult.
                    owner.startActivityForResult(intent2, 17);
                    owner.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                else
                {
                    Toast myToast2 = Toast.makeText(owner.getActivity(), "“保留已选碑帖缓存”功能未打开，无本地碑帖！", Toast.LENGTH_SHORT);
                    myToast2.setGravity(Gravity.CENTER, 0, 0);
                    myToast2.show();
                }
        }
    }
}
