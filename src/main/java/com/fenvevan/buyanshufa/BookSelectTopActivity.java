/*
 * Shows a paged list of copybook records fetched from one of several server endpoints, picked by
 * the "from" extra and by whether a search keyword is set. onCreate reads the intent extras and
 * saved preferences (sort type, font, dynasty), sets the header labels and listeners, then starts
 * initTask on a new thread behind a loading dialog. loadBookPage makes one request and appends the
 * parsed ShareRecord objects to items, advancing either page or the step/relateStyle/startRow
 * cursor; resetState rewinds that state before a fresh query. cacheBooks runs a chain of checks
 * before showCacheProgress starts cacheTask on a new thread.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.BookSelectHandler;
import app.ui.BookSelectClickListener;
import app.ui.BookSelectTaskRunnable;
import app.ui.StorageUtils;
import app.ui.ActionClickListener2;
import app.ui.ShareRecord;
import app.ui.DialogButtonListener;
import app.ui.BookSelectDialogListener;
import app.ui.ItemAdapter;
import app.ui.ScrollDispatcher;
import app.ui.AppUtils;
import app.ui.LoadingDialog;
import app.ui.BookSelectItemClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookSelectTopActivity extends Activity {
	public static final int zero = 0;

	public String author;
	public String bookStyle;
	public Intent intent;
	public boolean loading;
	public int lastVisibleIndex;
	public String from;
	public LinearLayout searchInputLayout;
	public TextView titleView;
	public View footerView;
	public String albumName;
	/**
	 * Set to 1, 2, 3 or 4 in onCreate depending on the source; the bookStyle source leaves it at
	 * 0. It is sent to the listing and search endpoints and picks how the title is built.
	 */
	public int listType;
	public ItemAdapter adapter;
	public String dynastyName;
	public String albumId;
	public int selectedIndex;
	public int dynastyId;
	/**
	 * One-based index into sortNames, so the title lookup sortNames[fontType - 1] needs a value
	 * from 1 to 6.
	 */
	public int fontType;
	public ListView bookListView;
	public int visibleCount;
	public String keyStyle;
	public TextView dynastyView;
	public EditText searchEditText;
	public LoadingDialog loadingDialog = null;
	/**
	 * Backing list for the screen; resetState empties it, loadBookPage appends to it, and
	 * selectedIndex indexes into it.
	 */
	public final ArrayList<ShareRecord> items = new ArrayList<ShareRecord>();
	public boolean ready = false;
	/**
	 * One-based page number sent by every source except aptcombinebookselect; it goes up by one
	 * after each page that parses.
	 */
	public int page = 1;
	public final int pageSize = 20;
	/**
	 * Once true, loadBookPage returns true without sending a request until resetState clears it.
	 */
	public boolean allLoaded = false;
	/**
	 * When false, resetState removes footerView from the list and sets this back to true.
	 */
	public boolean footerAdded = true;
	public final String[] sortNames = new String[] { "全部", "楷书", "行书", "隶书",
			"草书", "篆书" };
	public PopupWindow sortPopup = null;
	public int sortType = 1;
	/**
	 * step, relateStyle and startRow form the paging cursor for the aptcombinebookselect source:
	 * each request sends them and each non-empty response replaces them.
	 */
	public int step = 1;
	public int relateStyle = 9999999;
	public int startRow = 1;
	/**
	 * An empty keyword selects a listing endpoint and a non-empty one selects a search endpoint in
	 * loadBookPage.
	 */
	public String keyword = "";
	public PopupWindow filterPopup = null;

	public int networkFlag = 0;

	public int spareCount = 0;

	/**
	 * Each runnable and handler below is bound to this activity with its own index from 0 to 7; in
	 * this class only initTask and cacheTask are started, each on a new Thread.
	 */
	public final BookSelectTaskRunnable collectTask = new BookSelectTaskRunnable(this, 0);

	public final BookSelectHandler checkResultHandler = new BookSelectHandler(this, 0);

	public final BookSelectTaskRunnable refreshTask = new BookSelectTaskRunnable(this, 1);

	public final BookSelectHandler searchClickListener = new BookSelectHandler(this, 1);

	public final BookSelectTaskRunnable dynastyTask = new BookSelectTaskRunnable(this, 2);

	public final BookSelectHandler refreshClickListener = new BookSelectHandler(this, 2);

	public final BookSelectTaskRunnable initTask = new BookSelectTaskRunnable(this, 3);

	public final BookSelectHandler dynastyClickListener = new BookSelectHandler(this, 3);

	public final BookSelectTaskRunnable cacheTask = new BookSelectTaskRunnable(this, 4);

	public final BookSelectHandler backClickListener = new BookSelectHandler(this, 4);

	public final BookSelectTaskRunnable moreTask = new BookSelectTaskRunnable(this, 5);

	public final BookSelectHandler titleClickListener = new BookSelectHandler(this, 5);

	public final BookSelectTaskRunnable pageTask = new BookSelectTaskRunnable(this, 6);

	public final BookSelectHandler deleteClickListener = new BookSelectHandler(this, 6);

	public final BookSelectTaskRunnable loadTask = new BookSelectTaskRunnable(this, 7);

	public final BookSelectHandler itemClickListener = new BookSelectHandler(this, 7);

	/**
	 * Rewinds both paging schemes to their first position and empties items, so the next
	 * loadBookPage starts from the top instead of appending to old results.
	 */
	public static void resetState(BookSelectTopActivity activity) {
		activity.page = 1;
		activity.allLoaded = false;
		activity.step = 1;
		activity.startRow = 1;
		activity.items.clear();
		
		if (!activity.footerAdded) {
			activity.bookListView.removeFooterView(activity.footerView);
			activity.footerAdded = true;
		}
	}

	/**
	 * Every character outside U+4E00 to U+9FA5 that is not a space becomes a space, then the ends
	 * are trimmed and runs of spaces collapse to one; for example "王  羲之abc" becomes "王 羲之".
	 */
	public static void normalizeKeyword(BookSelectTopActivity activity) {
		// 去掉非汉字字符
		activity.keyword = AppUtils.replaceAllRegex(activity.searchEditText.getText().toString(),
				"[^\u4E00-\u9FA5 ]", " ").trim();
		// 合并连续空格
		activity.keyword = activity.keyword.replaceAll("[' ']+", " ");
	}

	/* 缓存功能 */
	public static void cacheBooks(BookSelectTopActivity activity) {
		// Each check below either shows a message or dialog and returns, or passes to the next
		// one; only when all pass does caching start. Callers must set selectedIndex to a valid
		// position in items first.
		MyApplication myApplication = (MyApplication) activity.getApplication();

		SharedPreferences spf = activity.getSharedPreferences(
				MyApplication.PREF_NAME, MODE_PRIVATE);
		// The cache setting counts as on when the key has never been saved.
		boolean isCache = spf.getBoolean(
				AppUtils.prefKey("BackBook"), true);

		// 判断是否打开了缓存功能
		if (isCache == false || myApplication.restrictedMode) {
			Toast toast = Toast.makeText(activity, "您未打开缓存功能，不支持一键缓存哦！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// 判断手机空间是否足够
		long availableBytes = StorageUtils.getAvailableStorage();
		// Integer division truncates at each step, so 629145599 bytes gives 614399 KB and then 599
		// MB, which is rejected.
		long availableKb = availableBytes / 1024;
		long availableMb = availableKb / 1024;
		if (availableMb < 600) {
			Toast toast = Toast.makeText(activity, "您手机空间已经不足600MB，清清理一下空间再来！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// 判断是否有网络
		boolean networkFlag = MyApplication.isNetworkAvailable(activity);
		if (!networkFlag) {
			Toast toast = Toast.makeText(activity, AppUtils.decodeText(
					"5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// 判断是否是VIP碑帖，没有权限时提示开通
		ShareRecord sr = activity.items.get(activity.selectedIndex);
		// A record whose count is 8 or more can only be cached when canUseAi is set.
		if ((sr.count >= 8) && !myApplication.canUseAi) {
			Toast toast = Toast.makeText(activity, "对不起，您尚无深度学习VIP碑帖的权限，请到特权功能区域积分开通此权限！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// 判断是否需要登陆，并提示
		if (myApplication.userType == 0 || myApplication.exchangeToken.equals("")
				|| (!myApplication.canEditCharInfo)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("此为特权功能，请移步“我”页登录并开通特权！")
					.setTitle("提示")
					.setPositiveButton("了解更多信息",
							new BookSelectDialogListener(activity, 1))
					.setNegativeButton("关闭", new DialogButtonListener(5));

			// 创建弹出框
			AlertDialog dialog = builder.create();
			dialog.show(); // 显示弹出框

			return;
		}

		// 判断是否已经缓存过了，不用再向服务器询问了
		if (myApplication.isBookDownloaded(activity.items.get(activity.selectedIndex).code) == true) {
			// 如果已经缓存好了
			Toast toast = Toast.makeText(activity, "该碑帖已经缓存过，无需再缓存！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// 判断是否是有wifi,没有wifi提示注意流量资费
		boolean isWifiConnected = MyApplication.isWifiConnected(activity);
		// Without WiFi this only shows a confirmation dialog and returns; caching is not started
		// from this method on that path.
		if (isWifiConnected == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("当时WiFi未打开，一键缓存可能产生流量资费，是否继续？")
					.setTitle("提示")
					.setPositiveButton("继续", new BookSelectDialogListener(activity, 2))
					.setNegativeButton("打开WiFi再来",
							new DialogButtonListener(6));

			// 创建弹出框
			AlertDialog dialog = builder.create();
			dialog.show(); // 显示弹出框

			return;
		}

		// 开始缓存
		activity.showCacheProgress();
	}

	/**
	 * Keeps the screen on through a window flag that is not cleared here. The loading dialog is
	 * created once, cannot be dismissed by an outside touch, and is reused on later calls. The
	 * cache work then runs on its own thread.
	 */
	public final void showCacheProgress() {
		Toast toast = Toast
				.makeText(this,
						"请勿关闭屏幕或锁屏，放下手机休息一下，待会回来可能缓存就好了！",
						Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 正在加载的时候显示
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.show();

		Thread th = new Thread(cacheTask);
		th.start();
	}

	/**
	 * Builds an "&"-joined parameter string, posts it to the endpoint chosen by from and keyword,
	 * and parses the reply into items. Returns true when a page was added or there is nothing more
	 * to load, and false on a parse error or, for aptcombinebookselect, an empty reply.
	 */
	public static Boolean loadBookPage(BookSelectTopActivity activity) {
		String value = "";

		if (activity.allLoaded)
			return true;

		MyApplication myApplication = (MyApplication) activity.getApplication();
		if (activity.from.equals("aptcombinebookselect") == true) {
			// 专属名家碑帖列表和搜索结果列表
			if (activity.keyword.equals("")) {
				// This source pages by startRow, step and relateStyle instead of by page.
				value = myApplication.postApi((activity.startRow) + "&"
						+ activity.pageSize + "&" + activity.fontType + "&" + activity.sortType
						+ "&" + activity.keyStyle + "&" + activity.author + "&"
						+ activity.dynastyId + "&" + activity.step + "&"
						+ activity.relateStyle, "api37024.php", true, 0);
			} else {
				value = myApplication.postApi((activity.startRow) + "&"
						+ activity.pageSize + "&" + activity.fontType + "&" + activity.sortType
						+ "&" + activity.keyStyle + "&" + activity.author + "&"
						+ activity.dynastyId + "&" + activity.step + "&"
						+ activity.relateStyle + "&" + activity.keyword,
						"api38024.php", true, 0);
			}
		} else if (activity.from.equals("combinebookselect") == true) {
			// 碑帖合集列表和搜索结果列表
			if (activity.keyword.equals("")) {
				value = myApplication.postApi(activity.page + "&" + activity.pageSize + "&"
						+ activity.fontType + "&" + activity.dynastyId + "&"
						+ activity.listType + "&" + activity.sortType, "api45024.php", true, 0);

			} else {
				value = myApplication.postApi(activity.page + "&" + activity.pageSize + "&"
						+ activity.keyword + "&" + activity.fontType + "&"
						+ activity.dynastyId + "&" + activity.sortType, "api33035.php", true, 0);
			}
		} else if (activity.from.equals("bookStyle") == true) {
			value = myApplication.postApi(activity.page + "&" + activity.pageSize + "&"
					+ activity.bookStyle + "&" + activity.dynastyId + "&"
					+ activity.sortType, "api39024.php", true, 0);
		} else if (activity.from.equals("shufaalbums") == true) {
			value = myApplication.postApi(activity.page + "&" + activity.pageSize + "&"
					+ activity.albumId + "&" + activity.dynastyId + "&"
					+ activity.sortType, "api40024.php", true, 0);
		} else {
			if (activity.keyword.equals("")) {
				value = myApplication.postApi(activity.page + "&" + activity.pageSize + "&"
						+ activity.fontType + "&" + activity.dynastyId + "&"
						+ activity.listType + "&" + activity.sortType, "api55024.php", true, 0);
			} else {
				value = myApplication.postApi(activity.page + "&" + activity.pageSize + "&"
						+ activity.fontType + "&" + activity.dynastyId + "&"
						+ activity.listType + "&" + activity.sortType + "&"
						+ activity.keyword, "api41024.php", true, 0);
			}
		}

		// 没有记录
		if ((!activity.from.equals("aptcombinebookselect")) && (value.equals(""))) {
			activity.allLoaded = true;
			return true;
		}

		// 没有记录
		if (activity.from.equals("aptcombinebookselect") && (value.equals(""))) {
			// For aptcombinebookselect an empty reply returns false and leaves allLoaded
			// unchanged, so a later call sends the request again.
			return false;
		}

		try {
			// An aptcombinebookselect reply is a two-element array: a cursor object, then the
			// record array. Fewer than two elements means no more data.
			JSONArray json = new JSONArray(value);
			if (activity.from.equals("aptcombinebookselect")) {
				if (json.length() < 2) {
					activity.allLoaded = true;
					return true;
				}

				// 更新step,relateStyle,startRow
				JSONObject jo = json.getJSONObject(0);
				activity.step = Integer.parseInt(jo.getString("step"));
				activity.relateStyle = Integer.parseInt(jo.getString("relateStyle"));

				activity.startRow = Integer.parseInt(jo.getString("startRow")) + 1; // 前端索引从1开始
				json = json.getJSONArray(1);
			}
			int len = json.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = json.getJSONObject(i);

				// 浏览次数显示
				int times = Integer.parseInt(jo.getString("times"));
				String tString;
				if (times > 9999) {
					tString = "" + (times / 10000) + "万";
				} else if ((times < 9999) && (times > 999)) {
					tString = "" + (times / 1000) + "千";
				} else {
					tString = "" + times;
				}

				// Size is in pixels and is converted at 300 per inch to centimetres with one
				// decimal; for example 600 gives 2.0 inches, then 5.08, which shows as "5.1".
				int size = jo.getInt("size");
				String fontWidthString;
				int scale = 300; // 按每英寸300像素换算
				double fontWidth = (double) size / (double) scale;
				fontWidth *= 2.54; // 英寸换算成厘米
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				fontWidthString = decimalFormat.format(fontWidth);

				int charging;
				charging = jo.getInt("chargingRate");

				int noCharData;
				if (activity.from.equals("combinebookselect") == false
						&& (activity.from.equals("aptcombinebookselect") == false)) {
					// noCharData is read from the reply only for sources that are not collection
					// lists.
					noCharData = jo.getInt("noCharData");
				} else {
					noCharData = 2; // 合集类列表固定为2
				}

				ShareRecord sr = new ShareRecord(jo.getString("id"),
						jo.getString("thumb"), jo.getString("name"),
						jo.getString("author"), jo.getString("years"),
						jo.getString("font"), jo.getString("style"),
						jo.getString("authorId"), tString, fontWidthString,
						jo.getString("booktype"), charging, noCharData);
				
				activity.items.add(sr);
			}

			// After a full page of 20 the next call still sends a request; for sources other than
			// aptcombinebookselect, an empty reply to it then sets allLoaded.
			activity.page++;
			if (len < activity.pageSize) {
				activity.allLoaded = true;
			}
		} catch (Exception ee) {
			return false;
		}

		return true;
	}

	@Override
	public final void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this request and result code pair, the same result code is passed on to this
		// activity's caller with the original intent, and the activity closes.
		if (requestCode == 0x0091 && resultCode == 0x0031) {
			setResult(0x0031, intent);
			finish();
		}
	}

	@Override
	public final void onBackPressed() {
		// Opened from the splash source, Back asks for confirmation through a dialog instead of
		// closing right away.
		if (!from.equals("splash")) {
			setResult(0x0021, intent);
			finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提醒");
			builder.setMessage("您还未选择碑帖进入下一步被选碑帖的学习，确定要退出吗？");
			builder.setPositiveButton("确定", new BookSelectDialogListener(this, 0));// 确定按钮
			builder.setNegativeButton("取消", new DialogButtonListener(4));// 取消按钮
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * requestWindowFeature has to run before setContentView, or the no-title request fails.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		/* 去掉标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// 设置沉浸式状态栏
		ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, 0);

		setContentView(R.layout.activity_book_select_top);

		this.searchInputLayout = (LinearLayout) this
				.findViewById(R.id.beitie_search_input_linearlayout);

		final TextView tv1 = (TextView) this
				.findViewById(R.id.bookselect_onlinehelp_textview);

		// 这里获取了Activity传来的Intent对象
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		SharedPreferences spf = this.getSharedPreferences(
				MyApplication.PREF_NAME, MODE_PRIVATE);
		sortType = spf.getInt(
				AppUtils.prefKey("BookSortType"), 1);

		// The launching intent must carry extras with a "from" value; a missing bundle or value
		// throws on this line or the next.
		from = bundle.getString("from"); // 区分一下来源类别
		// Every branch sets the same sort label (2 shows time order, 1 popularity, any other value
		// newest) plus its own source fields. The final else covers every other source, including
		// shufaalbums and splash, and reads albumId and albumName.
		if (from.equals("allbooks")) {
			if (sortType == 2) {
				tv1.setText("时间排序");
			} else {
				if (sortType == 1) {
					tv1.setText("热度排序");
				} else {
					tv1.setText("最新发布");
				} 
			}

			listType = 3;
		} else if (from.equals("mingbeimingtie")) {
			if (sortType == 2) {
				tv1.setText("时间排序");
			} else {
				if (sortType == 1) {
					tv1.setText("热度排序");
				} else {
					tv1.setText("最新发布");
				}
			}

			listType = 1;
		} else if (from.equals("chidutiba")) {
			if (sortType == 2) {
				tv1.setText("时间排序");
			} else {
				if (sortType == 1) {
					tv1.setText("热度排序");
				} else {
					tv1.setText("最新发布");
				}
			}

			listType = 2;
		} else if (from.equals("vipbook")) {
			if (sortType == 2) {
				tv1.setText("时间排序");
			} else {
				if (sortType == 1) {
					tv1.setText("热度排序");
				} else {
					tv1.setText("最新发布");
				}
			}

			listType = 4;
		} else if (from.equals("bookStyle")) {
			searchInputLayout.setVisibility(View.GONE);
			if (sortType == 2) {
				tv1.setText("时间排序");
			} else {
				if (sortType == 1) {
					tv1.setText("热度排序");
				} else {
					tv1.setText("最新发布");
				}
			}

			bookStyle = bundle.getString("bookStyle");
		} else if (from.equals("aptcombinebookselect")) {
			if (sortType == 2) {
				tv1.setText("时间排序");
			} else {
				if (sortType == 1) {
					tv1.setText("热度排序");
				} else {
					tv1.setText("最新发布");
				}
			}

			keyStyle = bundle.getString("keystyle");
			author = bundle.getString("author");
			listType = 3;
		} else if (from.equals("combinebookselect")) {
			if (sortType == 2) {
				tv1.setText("时间排序");
			} else {
				if (sortType == 1) {
					tv1.setText("热度排序");
				} else {
					tv1.setText("最新发布");
				}
			}

			listType = 3;
		} else {
			searchInputLayout.setVisibility(View.GONE);
			if (sortType == 2) {
				tv1.setText("时间排序");
			} else {
				if (sortType == 1) {
					tv1.setText("热度排序");
				} else {
					tv1.setText("最新发布");
				}
			}

			albumId = bundle.getString("albumId");
			albumName = bundle.getString("albumName");
			listType = 3;
		}

			
		
		tv1.setOnClickListener(new ActionClickListener2(this, 3, tv1));
			

		if (!from.equals("splash")) {
			final ImageView imageView = (ImageView) findViewById(R.id.book_select_back);// 绑定ImageView
			imageView.setOnClickListener(new BookSelectClickListener(this, 0));// 添加响应事件
		}

		// 专属名家碑帖榜和书法专辑不区分字体，固定为全部
		if (from.equals("aptcombinebookselect")
				|| (from.equals("shufaalbums") == true)) {
			fontType = 1;
		} else {
			fontType = spf.getInt(
					AppUtils.prefKey("DefaultFont"), 1);
		}

		titleView = (TextView) findViewById(R.id.BookList_Title_TextView);

		// List types 1, 2 and 4, and any other source not handled below, show the font name from
		// sortNames. bookStyle shows its style name. shufaalbums shows the album name, cut to 10
		// characters plus "..." when longer. For those two, the title's compound drawables are
		// removed.
		if (listType == 1) {
			StringBuilder sbString = new StringBuilder();
			sbString.append(sortNames[fontType - 1]).append("书体");
			titleView.setText(sbString.toString());
		} else if (listType == 2) {
			StringBuilder sbString = new StringBuilder();
			sbString.append(sortNames[fontType - 1]).append("书体");
			titleView.setText(sbString.toString());
		}

		else if (listType == 4) {
			StringBuilder sbString = new StringBuilder();
			sbString.append(sortNames[fontType - 1]).append("书体");
			titleView.setText(sbString.toString());
		} else {
			if ((from.equals("bookStyle") == true)) {
				titleView.setText(bookStyle);
				titleView.setCompoundDrawables(null, null, null, null);
			} else if ((from.equals("shufaalbums") == true)) {
				if (albumName.length() > 10) {
					albumName = albumName.substring(0, 10);
					albumName += "...";
				}

				titleView.setText(albumName);
				titleView.setCompoundDrawables(null, null, null, null);
			} else {
				StringBuilder sbString = new StringBuilder();
				sbString.append(sortNames[fontType - 1]).append("书体");
				titleView.setText(sbString.toString()); 
			}
		}

		titleView.setOnClickListener(new BookSelectClickListener(this, 1));
		
		// A dynasty id of 1 means no dynasty filter; any other id shows the saved dynasty name as
		// the starting point.
		dynastyName = spf.getString(
				AppUtils.prefKey("BookDynastyName"), "全部");
		dynastyId = spf.getInt(AppUtils.prefKey("BookDynastyId"),
				1);

		dynastyView = (TextView) findViewById(R.id.start_dynasty_textview);
		if (dynastyId == 1) {
			dynastyView.setText("全部朝代");
		} else {
			StringBuilder sbString = new StringBuilder();
			sbString.append("从").append(dynastyName).append("始");
			dynastyView.setText(sbString.toString());
		}

		dynastyView.setOnClickListener(new BookSelectClickListener(this, 2));
	
		searchEditText = (EditText) this
			.findViewById(R.id.beitieSearch_edittext);

		final TextView button = (TextView) this.findViewById(R.id.searchButton);
		button.setOnClickListener(new BookSelectClickListener(this, 3)); 
		
		bookListView = (ListView) findViewById(R.id.book_listview);
		// 添加底部栏
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		loading = false;
		// 监听滚动事件
		bookListView.setOnScrollListener(new ScrollDispatcher(3, this));
		// 监听Item单击事件
		bookListView.setOnItemClickListener(new BookSelectItemClickListener(this, 1));
		// Without a network the activity closes before any request, so initTask never starts and
		// the delete button below is never wired.
		if (!MyApplication.isNetworkAvailable(this)) { // 没有网络
			Toast toast = Toast.makeText(this, AppUtils.decodeText(
					"5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
			return;
		}

		// 正在加载的时候显示
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(BookSelectTopActivity.this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.show();
		Thread th = new Thread(initTask);
		th.start();

		// This listener is wired after the loading thread starts, so it exists only on the path
		// where loading began.
		ImageView deleteView = (ImageView) findViewById(R.id.delete_string_btn);
		deleteView.setOnClickListener(new BookSelectClickListener(this, 4));
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
};
