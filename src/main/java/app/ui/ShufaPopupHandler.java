/*
 * Applies background results to the dictionary screen on the handler's thread, using the mode
 * fixed at construction and the activity's public fields. Mode 2 installs new list or grid
 * adapters for a fresh search and adjusts the list footer, mode 1 refreshes them as more results
 * arrive, and mode 0 shows the thumbnail popup over filteredList. Any other mode shows the sort
 * popup or a toast. Modes 0 to 2 first dismiss loadingDialog and clear it.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyWebImageHorizontalScrollView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import androidx.core.content.ContextCompat;

public final class ShufaPopupHandler extends Handler {
   public final int mode;
   public final ShufaDictionaryActivity activity;
   
   public ShufaPopupHandler(ShufaDictionaryActivity activity, int mode) {
	   this.mode = mode;
	   this.activity = activity;
   }
   
   @Override
	public final void handleMessage(Message msg) {
		switch ( mode ) {
		default:
			// msg.what 0 shows a centred toast with decoded text; any other value shows the lazily
			// built sort popup, whose items are dispatched with code 21.
			int status = msg.what;
			if (status == 0) {
				Toast toast = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				if (activity.sortPopup == null) {
					MyApplication app = (MyApplication) activity.getApplication();
					// If loadPageIds returns false, nothing is shown and sortPopup stays null, so
					// the next message tries again.
					if ( app.pageIds == null ) {
						if ( !app.loadPageIds() ) {
							return;
						}
					}
					
					ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
					
					// Row 0 is the fixed first entry and row i uses pageNames[i-1], giving
					// pageIds.length+1 rows; pageNames must be at least as long as pageIds.
					for (int i=0; i<app.pageIds.length+1; ++i) {
						HashMap<String,Object> item = new HashMap<String,Object>();
						if ( i == 0 ) {
							item.put("item_text", "全部"); 
						} else {
							item.put("item_text", app.pageNames[i-1].toString());
						}
						list.add(  item );
					}	
					String[] from = {"item_text"};    // 列表项文字内容对应的key 
					int[] to = {R.id.item_text};        // 列表项文字对应的id
				    SimpleAdapter adapter = new SimpleAdapter(activity, list, R.layout.list_item, from, to);	

					View pView = LayoutInflater.from(activity).inflate(R.layout.popup_listview, null);
					ListView listView = (ListView) pView.findViewById(R.id.listView);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new ItemClickDispatcher(21, this));
					int width = AppUtils.dipToPx(activity, 100);  
					int height = AppUtils.dipToPx(activity, 235); 
					activity.sortPopup = new PopupWindow(pView, width, height,
						false);
					activity.sortPopup.setFocusable(true);
					activity.sortPopup.setOutsideTouchable(true);
					activity.sortPopup.setAnimationStyle(R.style.menushow);
					Drawable pic = ContextCompat.getDrawable(activity, R.drawable.aba);
					activity.sortPopup.setBackgroundDrawable(pic);
				}
				
				// Centres the popup under startDynastyTextView, e.g. x=200, width 100 and popup
				// width 300 give left 100, with the top two thirds down the view.
				int[] location = new int[2];
				activity.startDynastyTextView.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				int tHeight = activity.startDynastyTextView.getHeight();
				int tWidth = activity.startDynastyTextView.getWidth();
				int popupWidth = activity.sortPopup.getWidth();
				activity.sortPopup.showAtLocation(activity.startDynastyTextView, Gravity.NO_GRAVITY, 
						x+tWidth/2-popupWidth/2, y+tHeight*2/3); 
			}	

			break;
			
		case 0:
			if ( activity.loadingDialog != null ) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			// Built once and kept in activity.dynastyPopup; later mode-0 messages only show it
			// again.
			if (activity.dynastyPopup == null) {

				View pView = LayoutInflater.from(activity).inflate(
					R.layout.popup_horizontal_smallpicture_list, null);
				activity.dynastyPopup = new PopupWindow(pView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					false);
				activity.dynastyPopup.setFocusable(true);
				activity.dynastyPopup.setOutsideTouchable(true);
				activity.dynastyPopup.setAnimationStyle(R.style.menushow);
				Drawable pic = ContextCompat.getDrawable(activity, R.drawable.menu_background);
				activity.dynastyPopup.setBackgroundDrawable(pic);

				MyWebImageHorizontalScrollView horizontalScrollView = (MyWebImageHorizontalScrollView) pView
						.findViewById(R.id.horizontal_scrollview);

				
// 用于显示碑帖缩略图的适配器
				ImageLoader hAdapter = new ImageLoader(activity, horizontalScrollView, activity.filteredList, false);
				ImageChangeListener listener = 
						new ImageChangeListener(9);
				horizontalScrollView.setCurrentImageChangeListener(listener);
				horizontalScrollView.setOnItemClickListener(new ViewEventAdapter(9, activity));
				horizontalScrollView.initAdapter(hAdapter, 0);
// 默认选中第一张图片
			    horizontalScrollView.highlightSelected();

	
			}
			activity.dynastyPopup.showAtLocation((View) activity.findViewById(R.id.container),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
		case 1:
			if ( activity.loadingDialog != null ) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			// In list mode the adapter is notified and, once allLoaded is set, the footer is
			// removed and footerRemoved recorded so mode 2 can add it back.
			if ( activity.showType == 0 ) {
				activity.listAdapter.notifyDataSetChanged();
				if ( activity.allLoaded ) { 
					activity.listView.removeFooterView(activity.footerView);
					activity.footerRemoved = true;
				}
			} else if ( activity.showType == 1 || activity.showType == 2 ) {
				// The grid adapter gets results assigned to items before notifying; no footer is
				// involved in grid mode.
				activity.gridAdapter.items = activity.results;
				activity.gridAdapter.notifyDataSetChanged();
			}
	        // Reset only after the views are updated, so anything checking reserveFlag sees true
	        // until this refresh has run.
	        activity.reserveFlag = false;				
			break;
		case 2:
			if ( activity.loadingDialog != null ) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}	
			if (msg.what != 0) {
				if ( activity.showType == 0 ) {
					// The two checks keep the footer attached exactly while allLoaded is false,
					// using footerRemoved to avoid adding or removing it twice. Both run before
					// setAdapter, which older ListView versions require when adding a footer.
					if (activity.footerRemoved == true && activity.allLoaded == false) {
						activity.listView.addFooterView(activity.footerView);
						activity.footerRemoved = false;
					}
					if (activity.footerRemoved == false && activity.allLoaded == true) {
						activity.listView.removeFooterView(activity.footerView);
						activity.footerRemoved = true;
					}	
					activity.listAdapter = new ItemAdapter(activity, activity.results, activity.listView, 3);
					activity.listView.setAdapter(activity.listAdapter);
				} else if ( activity.showType == 1 || activity.showType == 2 ) {
					activity.gridAdapter = new CharGridAdapter(activity, activity.results, activity.gridView, activity.columnWidth);
					activity.gridView.setAdapter(activity.gridAdapter);		
				}
				// Only an empty results list triggers the not-found toast.
				if (activity.results.size() == 0) {
					Toast toast = Toast.makeText(activity, "抱歉，没找到您输入的汉字！", 
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
					// For fromType 2 or 3 with busy set, an empty result clears busy and makes
					// searchInputLayout visible.
					if ( (activity.fromType==2 || activity.fromType==3) && activity.busy ) {
						
						activity.busy = false;
						activity.searchInputLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			break;
		}
	}
   
}
