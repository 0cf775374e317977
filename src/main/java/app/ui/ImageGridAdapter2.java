/*
 * Binds a grid of WorkInfo items to thumbnail cells and loads their bitmaps lazily as the grid
 * scrolls. Each constructor makes a manual onScroll call over at most the first 40 items and then
 * registers the adapter as the grid's scroll listener, so the first batch is requested before any
 * user scroll. Cells are tagged with each item's content key. loadVisibleImages either paints a
 * bitmap already in the application's bitmapCache onto the tagged view, or starts an
 * ImageLoadTask2 tracked in runningTasks; those tasks are cancelled when the scroll state leaves
 * idle. The static loadRange separately renders photoItems into scaled and masked PNG files in the
 * application's temp directory.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class ImageGridAdapter2 extends ArrayAdapter implements android.widget.AbsListView.OnScrollListener {
    public final java.util.ArrayList loadingTasks;
    public ArrayList bitmapCache[];
    public int columnCount;
    public final java.util.ArrayList items;
    public boolean loadOnScroll;
    public int loadedCount;
    public final android.widget.GridView gridView;
    public int rowCount;
    /**
     * Kept apart from items: only loadRange reads it, by index, and nothing in this class fills
     * it, so callers must populate it before calling loadRange.
     */
    public final java.util.ArrayList photoItems;
    /**
     * One-shot switch: onScroll loads images only while this is true, and clears it after the
     * first call that reports at least one visible cell.
     */
    public boolean needsInitialLoad;
    public int scrollOffset;
    public boolean firstLoad;
    public int thumbHeight;
    public int imageWidth;
    public int pendingLoads;
    public int thumbWidth;
    /**
     * Zero by default. getView hides the selection-number badge when this is 0, and shows the
     * times and pin badges only when it is 0 or below; loadRange treats 6 and 96 as a separate
     * image source and colour rule.
     */
    public int categoryId;
    public int bookNum;
    /**
     * When 2, each return to the idle scroll state saves the last visible position to preferences.
     */
    public int pageMode;
    public int imageHeight;
    public int itemHeight;
    public int selectedCount;
    public int displayMode;
    /**
     * Every ImageLoadTask2 started by loadVisibleImages is added here so that a non-idle scroll
     * state can cancel them all; this class never removes entries.
     */
    public final HashSet runningTasks;
    public final ImageLoadRunnable clickListener;
    public final ImageLoadRunnable scrollListener;
    public final ImageLoadRunnable longClickListener;
    public boolean footerAdded;
    public final android.content.Context context;
    public boolean showThumbnails;
    public final ImageLoadRunnable tagListener;
    /**
     * First visible index and visible count last reported by onScroll, reused by
     * onScrollStateChanged once scrolling stops.
     */
    public int firstVisible;
    public final boolean showTimesFlag;
    public int selectedIndex;
    public int visibleCount;
    /**
     * Gates the pin flag in getView. Only the Fragment constructor reads its preference, so with
     * the Context constructor it stays false and pin flags never show.
     */
    public boolean showFlagFlag;
    public boolean isLoading;

    public ImageGridAdapter2(androidx.fragment.app.Fragment fragment, ArrayList items, GridView gridView)
    {
        super(fragment.getActivity(), 0, items);
        loadingTasks = new ArrayList();
        photoItems = new ArrayList();
        showThumbnails = true;
        firstLoad = true;
        footerAdded = true;
        loadOnScroll = true;
        pageMode = 0;
        categoryId = 0;
        isLoading = false;
        needsInitialLoad = true;
        showFlagFlag = false;
        clickListener = new ImageLoadRunnable(this, 0);
        scrollListener = new ImageLoadRunnable(this, 1);
        longClickListener = new ImageLoadRunnable(this, 2);
        tagListener = new ImageLoadRunnable(this, 3);
        SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
        showTimesFlag = sharedPreferences.getBoolean(AppUtils.keyOf("showFlag4Cached"), true);
        showFlagFlag = sharedPreferences.getBoolean(AppUtils.keyOf("showflag4pin"), true);
        this.context = fragment.getActivity();
        this.items = items;
        this.gridView = gridView;
        runningTasks = new HashSet();
        // Loads at most the first 40 positions up front. With an empty list the count is 0, so
        // nothing loads and needsInitialLoad stays set for the first real onScroll.
        if(items.size() > 40)
            onScroll(gridView, 0, 40, items.size());
        else
            onScroll(gridView, 0, items.size(), items.size());
        gridView.setOnScrollListener(this);
    }

    public ImageGridAdapter2(Context context, ArrayList items, GridView gridView)
    {
        super(context, 0, items);
        loadingTasks = new ArrayList();
        photoItems = new ArrayList();
        showThumbnails = true;
        firstLoad = true;
        footerAdded = true;
        loadOnScroll = true;
        pageMode = 0;
        categoryId = 0;
        isLoading = false;
        needsInitialLoad = true;
        showFlagFlag = false;
        clickListener = new ImageLoadRunnable(this, 0);
        scrollListener = new ImageLoadRunnable(this, 1);
        longClickListener = new ImageLoadRunnable(this, 2);
        tagListener = new ImageLoadRunnable(this, 3);
        this.context = context;
        showTimesFlag = context.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.keyOf("showFlag4Cached"), true);
        this.gridView = gridView;
        this.items = items;
        selectedIndex = 0;
        runningTasks = new HashSet();
        if(items.size() > 40)
            onScroll(gridView, 0, 40, items.size());
        else
            onScroll(gridView, 0, items.size(), items.size());
        gridView.setOnScrollListener(this);
    }

    /**
     * Processes photoItems from index i up to, but not including, j, and returns true once all of
     * them are written. It returns false at the first entry whose source bitmap can't be obtained;
     * files already written for earlier entries remain. With i >= j it does nothing and returns
     * true. Each entry yields two PNGs in mya.tempDir named through AppUtils.keyOf with position -
     * 1: a 200x200 scaled copy and a black binary mask.
     */
    public static boolean loadRange(ImageGridAdapter2 imagegridadapter2, int i, int j)
    {
        MyApplication mya = (MyApplication)imagegridadapter2.context.getApplicationContext();
        do
        {
            if(i >= j)
                break;
            WorkInfo chentry = (WorkInfo)imagegridadapter2.photoItems.get(i);
            String s = chentry.summary;
            android.graphics.Bitmap bitmap1;
            // An empty summary means the image is fetched by title: categories 6 and 96 use
            // fetchResourceEntry(300, title), and every other category uses fetchCharImage.
            if(s.equals(""))
            {
            	int categoryId = imagegridadapter2.categoryId;
            	if(categoryId == 6||categoryId == 96){
                    BitmapResult result = mya.fetchResourceEntry(300, chentry.title);
                    if(result != null){
                        bitmap1 = (Bitmap)result.value;
                    }else{
                        bitmap1 = null;
                    }
                }else{
                	bitmap1 = mya.fetchCharImage(chentry.title, false);	
                }
                if(bitmap1 == null){
                	Log.d("applog","this server error");
                	return false;
                }
                // Fetched images outside categories 6 and 96 are also saved as page images, unless
                // restrictedMode is on.
                if(categoryId !=6&&categoryId !=96&&!mya.restrictedMode) {
                	mya.savePageImage(chentry.title, bitmap1, false);
                }
            }else{
            	// A non-empty summary is a cache key. On a hit, an ImageWorker in mode 1 starts on
            	// its own thread for the same entry and runs alongside the file writes below.
            	bitmap1 = mya.loadBitmapFromCache(s);	
            	 if(bitmap1 == null){
                   	Log.d("applog","this load error"+s);
                   	return false;
	             }
	            (new Thread(new ImageWorker(imagegridadapter2, chentry, 1))).start();
            }
            // Only the first file uses the scaled copy; the mask below is built from the unscaled
            // bitmap1.
            Bitmap bitmap2 = BitmapUtil.scaleTo(200, 200, bitmap1);
            // the hash is appended to the same builder that was passed to appendPair
            StringBuilder builder = new StringBuilder();
            BitmapUtil.saveWatermarkedPng(bitmap2, builder.append(AppUtils.keyOf(ViewHelper.appendAndNewBuilder(builder, mya.tempDir, "foryingbiSaltafafasdfasgoriginal").append(chentry.position - 1).toString())).toString());
            Bitmap bitmap0 = null;
            int categoryId = imagegridadapter2.categoryId;
            // Inversion rule: categories 6 and 96 invert only when author is "0", and other
            // categories invert only when bookType is "0". For example, category 6 with author "0"
            // is inverted, category 3 with bookType "0" is inverted, and category 3 with bookType
            // "2" is masked as is.
            if(categoryId == 6||categoryId == 96||!mya.bookType.equals("0")){
	            if((categoryId == 6||categoryId == 96)&&chentry.author.equals("0")){
	            	bitmap0 = BitmapUtil.cleanBinaryMask(0xff000000, BitmapUtil.invertColors(bitmap1));
	            }else{
	    			bitmap0 = BitmapUtil.cleanBinaryMask(0xff000000, bitmap1);    			
	    		}
            }else{
	    		bitmap0 = BitmapUtil.cleanBinaryMask(0xff000000, BitmapUtil.invertColors(bitmap1));
	    	}
            StringBuilder builder1 = new StringBuilder();
            // The mask file's name is built like the scaled copy's, but from a different salt
            // string.
            BitmapUtil.saveWatermarkedPng(bitmap0, builder1.append(AppUtils.keyOf(ViewHelper.appendAndNewBuilder(builder1, mya.tempDir, "foryingbiSaltafafasdfasg").append(chentry.position - 1).toString())).toString());
            i++;
        } while(true);
            return true;
    }

    /**
     * Takes a start index and a count, not an end index, and clamps the end to items.size(): i =
     * 30, j = 20 with 45 items covers positions 30 to 44. A cache miss starts an ImageLoadTask2. A
     * hit is painted onto the view tagged with that key, which exists only if getView has bound
     * that cell. Any exception ends the pass silently.
     */
    public final void loadVisibleImages(int i, int j)
    {
        try
        {
            j = Math.min(i + j, items.size());
            for(; i < j; i++)
            {
                String s = ((WorkInfo)items.get(i)).content;
                MyApplication mya = (MyApplication)context.getApplicationContext();
                android.graphics.Bitmap bitmap = (android.graphics.Bitmap)mya.bitmapCache.get(s);
                if(bitmap == null)
                {
                    ImageLoadTask2 imageloadtask = new ImageLoadTask2(this);
                    runningTasks.add(imageloadtask);
                    imageloadtask.execute(new String[] {
                        s
                    });
                } else
                {
                    ImageView imageview = (ImageView)gridView.findViewWithTag(s);
                    if(imageview != null)
                        imageview.setImageBitmap(bitmap);
                }
            }

        }
        catch(Exception exception) { }
    }

    /**
     * Reuses a recycled cell when one is passed in, otherwise inflates charsmallpic_layout. Both
     * branches then apply the same badge rules, so a reused cell's badges are reset rather than
     * kept from the previous item.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup){
    	if(items == null)return null;
    	RelativeLayout relativelayout;
    	RelativeLayout selectedLayout;
    	WorkInfo chentry;
    	chentry = (WorkInfo)items.get(i);
        String s = chentry.content;
        boolean showFlagFlag = this.showFlagFlag;
        boolean showTimesFlag = this.showTimesFlag;
        TextView textview;
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.charsmallpic_layout, null);
            selectedLayout = (RelativeLayout)view.findViewById(R.id.selected_code_rl);
            textview = (TextView)view.findViewById(R.id.selected_code_tv);
            relativelayout = (RelativeLayout)view.findViewById(R.id.times_rl);
            // The times badge shows the url field as text, only when url is not "0", the
            // preference allows it and categoryId is 0 or below.
            if(!chentry.url.equals("0")&&showTimesFlag&&categoryId<=0) {
                    relativelayout.setVisibility(android.view.View.VISIBLE);
                    ((TextView)view.findViewById(R.id.times_tv)).setText(chentry.url);
            }else
                relativelayout.setVisibility(android.view.View.GONE);            
            // The pin flag follows the same rule, using getState() and showFlagFlag.
            if(!chentry.getState().equals("0")&&showFlagFlag&&categoryId<=0)
            {
            	((ImageView)view.findViewById(R.id.pin_flag)).setVisibility(android.view.View.VISIBLE);
            }else
            	((ImageView)view.findViewById(R.id.pin_flag)).setVisibility(android.view.View.GONE);

            // The selection badge is hidden for category 0. Otherwise it shows the item's position
            // only when that is positive, e.g. position 3 displays "3".
            if(categoryId == 0)
            {
            	selectedLayout.setVisibility(android.view.View.GONE);
            } else
            if(chentry.position>0)
            {
                selectedLayout.setVisibility(android.view.View.VISIBLE);
                textview.setText((new StringBuilder()).append("").append(chentry.position).toString());
            } else
            {
            	selectedLayout.setVisibility(android.view.View.GONE);
            }
        } else
        {
            selectedLayout = (RelativeLayout)view.findViewById(R.id.selected_code_rl);
            textview = (TextView)view.findViewById(R.id.selected_code_tv);
            relativelayout = (RelativeLayout)view.findViewById(R.id.times_rl);
            if(!chentry.url.equals("0")&&showTimesFlag&&categoryId<=0) {
                    relativelayout.setVisibility(android.view.View.VISIBLE);
                    ((TextView)view.findViewById(R.id.times_tv)).setText(chentry.url);
            }else
                relativelayout.setVisibility(android.view.View.GONE);            
            if(!chentry.getState().equals("0")&&showFlagFlag&&categoryId<=0)
            {
            	((ImageView)view.findViewById(R.id.pin_flag)).setVisibility(android.view.View.VISIBLE);
            }else
            	((ImageView)view.findViewById(R.id.pin_flag)).setVisibility(android.view.View.GONE);
            if(categoryId == 0)
            {
            	selectedLayout.setVisibility(android.view.View.GONE);
            } else
            if(chentry.position>0)
            {
                selectedLayout.setVisibility(android.view.View.VISIBLE);
                textview.setText((new StringBuilder()).append("").append(chentry.position).toString());
            } else
            {
            	selectedLayout.setVisibility(android.view.View.GONE);
            }
        }
        ImageView imageview = (ImageView)view.findViewById(R.id.photo);
        // A new ItemClickListener is attached on every bind, so a recycled view reports the
        // position it now shows.
        imageview.setOnClickListener(new ItemClickListener(this, i, 3));
        // This tag is the key loadVisibleImages passes to findViewWithTag.
        imageview.setTag(s);
        android.graphics.Bitmap bitmap = (android.graphics.Bitmap)((MyApplication)context.getApplicationContext()).bitmapCache.get(s);
        // The empty_photo placeholder stands in until the bitmap is cached, so a recycled cell
        // doesn't keep the previous item's image.
        if(bitmap != null)
            imageview.setImageBitmap(bitmap);
        else
            imageview.setImageResource(R.drawable.empty_photo);
        return view;
    }

    /**
     * The grid calls this repeatedly while scrolling, and each constructor calls it once by hand.
     * Apart from the single initial load, it only records the visible window.
     */
    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
        firstVisible = i;
        visibleCount = j;
        if(needsInitialLoad && j > 0)
        {
            loadVisibleImages(i, j);
            needsInitialLoad = false;
        }
    }

    /**
     * State 0 (AbsListView.SCROLL_STATE_IDLE) loads the window last recorded by onScroll. Any
     * other state calls cancel(false) on every task in runningTasks.
     */
    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        if(i == 0) {
            loadVisibleImages(firstVisible, visibleCount);
            int j = gridView.getLastVisiblePosition();
            SharedPreferences.Editor editor = context.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            MyApplication mya = (MyApplication)context.getApplicationContext();
            if(pageMode == 2){
            	// The key is built from the book's id and name, so each book keeps its own saved
            	// position.
            	String s = mya.bookId + mya.bookName + "STRUCTUREPOS";
            	editor.putInt(AppUtils.keyOf(s), j);
	            editor.apply();
            }
        }
        else
        if(runningTasks != null)
        {
            java.util.Iterator iterator = runningTasks.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                ImageLoadTask2 imageloadtask = (ImageLoadTask2)iterator.next();
                imageloadtask.cancel(false);
            } while(true);
        }
    }
}
