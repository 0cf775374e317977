/*
 * Click handler for VideoListActivity whose mode selects the action. Mode 0 finishes the activity,
 * and any other value shows a drop-down list of the activity's fontNames below the title view. The
 * popup is built once and stored in the activity's popupWindow field, so later clicks reuse it.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.VideoListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;

public final class ListPopupClickListener implements View.OnClickListener
{
    public final VideoListActivity activity;
    public final int mode;
    public ListPopupClickListener(VideoListActivity owner, int operateMode)
    {
        mode = operateMode;
        activity = owner;
    }

    private void handleShreTip(View v)
    {
        activity.finish();
    }
    private void handleBtn(View v)
    {
        // Built only on the first click, and fontNames is read at that time, so later changes to
        // the array do not appear in the stored popup.
        if (activity.popupWindow == null && activity.popupWindow == null)
        {
            List<Map<String, Object>> mData = new ArrayList<>();
            for (int i = 0; i < activity.fontNames.length; i++)
            {
                Map<String, Object> map = new HashMap<>();
                // Each row is a one-entry map whose key matches the adapter's from array, which
                // binds the text to R.id.item_text.
                map.put("item_text", activity.fontNames[i].toString());
                mData.add(map);
            }
            SimpleAdapter sAdapter = new SimpleAdapter(activity, mData, R.layout.list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
            View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_listview, null);
            ListView listView = contentView.findViewById(R.id.listView);
            listView.setAdapter(sAdapter);
            // Row clicks go to VideoItemClickListener with mode 1.
            listView.setOnItemClickListener(new VideoItemClickListener(activity, 1));
            // The popup is 300x430 pixels. Setting it focusable and outside-touchable with a
            // background drawable lets a touch outside close it.
            activity.popupWindow = new PopupWindow(contentView, 300, 430, false);
            activity.popupWindow.setFocusable(true);
            activity.popupWindow.setOutsideTouchable(true);
            activity.popupWindow.setAnimationStyle(R.style.menushow);
            activity.popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.aba));
        }
        activity.popupWindow.showAsDropDown(activity.findViewById(R.id.VedioList_Title_TextView));
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode)
        {
            case 0:
                handleShreTip(view);
                break;
            default:
                handleBtn(view);
                break;
        }
    }
}
