package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

//我的界面
public class DataLoadActivity extends Fragment {
    public View headerView;
    public View anchorView;
    public PopupWindow userPopupWindow = null;
    public LoadingDialog loadingDialog;
    public final Runnable loadTask = new DataLoadRunnable(this, 0);
    public final Runnable loadRunnable = new DataLoadRunnable(this, 1);
    public final Handler initHandler = new AccountStatusHandler(this, 0);
    public final Handler checkHandler = new AccountStatusHandler(this, 1);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self, container, false);
        anchorView = view;
        headerView = view.findViewById(R.id.member_header_ll);

        ((LinearLayout)view.findViewById(R.id.member_exchange_points_ll)).setOnClickListener(new MemberMenuClickListener(this, 0));
        ((LinearLayout)view.findViewById(R.id.member_gather_points_ll)).setOnClickListener(new MemberMenuClickListener(this, 1));
        ((LinearLayout)view.findViewById(R.id.member_account_relate_ll)).setOnClickListener(new MemberMenuClickListener(this, 2));
        ((LinearLayout)view.findViewById(R.id.member_weidian_shop_ll)).setOnClickListener(new MemberMenuClickListener(this, 4));
        ((LinearLayout)view.findViewById(R.id.member_taobao_shop_ll)).setOnClickListener(new MemberMenuClickListener(this, 3));
        ((LinearLayout)view.findViewById(R.id.member_class_ll)).setOnClickListener(new MemberMenuClickListener(this, 5));
        ((LinearLayout)view.findViewById(R.id.member_set_password_ll)).setOnClickListener(new MemberMenuClickListener(this, 6));
        ((LinearLayout)view.findViewById(R.id.member_login_ll)).setOnClickListener(new MemberMenuClickListener(this, 7));
        ((ImageView)view.findViewById(R.id.user_portrait_imageview)).setOnClickListener(new MemberMenuClickListener(this, 8));
        ((LinearLayout)view.findViewById(R.id.member_cancel_account_ll)).setOnClickListener(new MemberMenuClickListener(this, 9));
        ((LinearLayout)view.findViewById(R.id.member_favorite_books_ll)).setOnClickListener(new MemberMenuClickListener(this, 10));
        ((LinearLayout)view.findViewById(R.id.member_favorite_chars_ll)).setOnClickListener(new MemberMenuClickListener(this, 11));
        ((LinearLayout)view.findViewById(R.id.member_favorite_seals_ll)).setOnClickListener(new MemberMenuClickListener(this, 12));
        ((LinearLayout)view.findViewById(R.id.member_favorite_authors_ll)).setOnClickListener(new MemberMenuClickListener(this, 13));
        ((LinearLayout)view.findViewById(R.id.member_favorite_copying_ll)).setOnClickListener(new MemberMenuClickListener(this, 14));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18 || requestCode == 34 || requestCode == 50) {
            reloadData();
        }
    }

    public final void reloadData() {
        if (headerView == null || getActivity() == null) {
            return;
        }
        MyApplication myapplication = (MyApplication) getActivity().getApplication();
        ImageView head = (ImageView) headerView.findViewById(R.id.user_portrait_imageview);
        Bitmap headBitmap = myapplication.portraitBitmap;
        if (headBitmap != null) {
            if (myapplication.isSvip) {
                head.setImageBitmap(ImageUtils.roundCornersWithBorder(headBitmap.getWidth() / 2, headBitmap));
            } else {
                head.setImageBitmap(ImageUtils.roundCorners(headBitmap.getWidth() / 2, headBitmap));
            }
        }
        headerView.findViewById(R.id.persist_member_logo).setVisibility(myapplication.isSvip ? View.VISIBLE : View.GONE);
        TextView userNameTextView = (TextView) headerView.findViewById(R.id.user_name_textview);
        TextView loginTextView = (TextView) anchorView.findViewById(R.id.member_login_textview);
        if (myapplication.userType == 0) {
            userNameTextView.setText(getString(R.string.anonymous_user));
            loginTextView.setText("登录");
        } else {
            userNameTextView.setText(myapplication.nickName);
            loginTextView.setText("退出登录");
        }
    }
}
