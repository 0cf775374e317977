/*
 * Shows a paged list of entries for one category, fetched from the server 40 at a time with a
 * loading dialog and a footer view. Loading runs on a new thread using loadTask. fetchPage is the
 * page request: it appends parsed rows to items and advances page until a short or empty page sets
 * reachedEnd. setSort resets paging for a new sort id and reloads from page 1, and onResume starts
 * the first load once the fragment is visible. The paired tasks and handlers receive this fragment
 * and a mode, 0 or 1.
 */
package app.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import android.os.Bundle;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.YinPuEntranceActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

public class YinPuListFragment extends Fragment {
   /**
    * Sent as the last request field; category 2 also adds a dynasty line to each row.
    */
   public int category;
   public YinPuEntranceActivity activity;
   public View rootView;
   public ListView listView;
   public boolean dataLoaded = false;
   public LoadingDialog progressDialog = null;
   /**
    * Rows as maps keyed id, name, authordynasty and selectedtimes; cleared by setSort.
    */
   public final ArrayList items = new ArrayList();
   public View footerView;
   public boolean hasMore = false;
   public SimpleAdapter adapter;
   public int itemId;
   public int page = 1;
   public int lastCount;
   public boolean reachedEnd = false;
   /**
    * True means no footer is attached: setSort sets it right after removing the footer.
    */
   public boolean footerAdded = true;
   public final ConnectionStatusTask loadTask = new ConnectionStatusTask(this, 0);
   public final AuthorListHandler2 loadHandler = new AuthorListHandler2(this, 0);
   public final ConnectionStatusTask loadMoreTask = new ConnectionStatusTask(this, 1);
   public final AuthorListHandler2 reloadHandler = new AuthorListHandler2(this, 1);
   /**
    * While true, setSort ignores sort changes.
    */
   public boolean busy;
   public int position;

   @Override
   public final void onPause() {
      super.onPause();
   }

   public final void setSort(int itemId) {
      if (!this.busy) {
         this.itemId = itemId;
         this.reachedEnd = false;
         this.page = 1;
         this.items.clear();
         if (!this.footerAdded) {
            this.listView.removeFooterView(this.footerView);
            this.footerAdded = true;
         }

         this.progressDialog = new LoadingDialog(this.getActivity());
         this.progressDialog.setCanceledOnTouchOutside(false);
         this.progressDialog.show();
         (new Thread(this.loadTask)).start();
      }

   }

   public final Boolean fetchPage() {
      // Once the last page is known, no request is made and the call still reports success.
      if (this.reachedEnd) {
         return true;
      } else {
         // The request body is page, page size, sort id and category joined by &, e.g. page 3,
         // sort 7, category 2 gives 3&40&7&2.
         String response = ((MyApplication)this.activity.getApplicationContext()).postApi(this.page + "&40&" + this.itemId + "&" + this.category, "api10078.php", true, 0);
         if (response == null) {
            return false;
         } else {
            try {
               // An empty response means no more rows and counts as success.
               if (response.equals("")) {
                  this.reachedEnd = true;
               } else {
                  JSONArray array = new JSONArray(response);
                  int length = array.length();

                  for(int i = 0; i < length; ++i) {
                     JSONObject item = array.getJSONObject(i);
                     HashMap map = new HashMap();
                     map.put("id", item.getString("id"));
                     map.put("name", item.getString("name"));
                     if (this.category == 2) {
                        map.put("authordynasty", "朝代：" + item.getString("years"));
                     } else {
                        map.put("authordynasty", "    ");
                     }

                     // A non-numeric count throws into the catch below and returns false, leaving
                     // the rows parsed so far in items and page not advanced.
                     int times = Integer.parseInt(item.getString("times"));
                     // 12345 shows 1万, 5678 shows 5千, and 999 or less shows the number itself; the
                     // divisions truncate.
                     if (times > 9999) {
                        map.put("selectedtimes", "热度：" + times / 10000 + "万");
                     } else if (times <= 9999 && times > 999) {
                        map.put("selectedtimes", "热度：" + times / 1000 + "千");
                     } else {
                        map.put("selectedtimes", "热度：" + times);
                     }

                     this.items.add(map);
                  }

                  ++this.page;
                  // 40 items per page; a shorter page means there is no more data
                  if (length < 40) {
                     this.reachedEnd = true;
                  }
               }

               return true;
            } catch (Exception e) {
               return false;
            }
         }
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.yinpu_tab, container, false);
      this.listView = (ListView)this.rootView.findViewById(R.id.yinpu_listview);
      this.footerView = inflater.inflate(R.layout.listview_footer, null);
      this.busy = false;
      this.listView.setOnScrollListener(new ScrollDispatcher(17, this));
      this.listView.setOnItemClickListener(new ItemClickDispatcher(24, this));
      return this.rootView;
   }

   @Override
   public final void onResume() {
      super.onResume();

      // Loads only while the fragment is shown and visible and dataLoaded is still false.
      if (!this.isHidden() && this.getUserVisibleHint() && !this.dataLoaded) {
         FragmentActivity hostActivity = this.getActivity();
         // Without a host activity no dialog can be built, so the load starts without one and
         // without the network check.
         if (hostActivity == null) {
            (new Thread(this.loadTask)).start();
            return;
         }

         if (!MyApplication.isNetworkAvailable(hostActivity)) {
            Toast toast = Toast.makeText(this.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         } else {
            this.progressDialog = new LoadingDialog(this.getActivity());
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
            (new Thread(this.loadTask)).start();
         }
      }
   }
}
