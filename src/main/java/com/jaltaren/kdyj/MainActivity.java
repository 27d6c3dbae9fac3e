/*
 * Runs the home screen: a bottom row of tab buttons switches between frame containers, each filled
 * with a fragment that is looked up by tag and added only if missing, while a right-side overlay
 * drawer holds a pull-to-refresh list of similar goods. When a fragment reports an item click, the
 * drawer is toggled and Task_Bi fetches JSON for that item id, parses every result into
 * TotalDataList and the first page_size into mDataList, and on the first data wires up the
 * adapter. Task_ReLoad then copies further pages across as the list auto-loads. onCreate must run
 * its steps in order, because later steps read fields and singletons that earlier ones fill. Two
 * back presses within 2000 ms exit, and the alarm helpers schedule a daily broadcast to
 * JuReceiver.
 */
package com.jaltaren.kdyj;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jaltaren.adapter.BucketListAdapter;
import com.jaltaren.fragment.Fragment_Njkj;
import com.jaltaren.fragment.Fragment_czg;
import com.jaltaren.fragment.Fragment_guang;
import com.jaltaren.fragment.Fragment_set;
import com.jaltaren.model.HomeGoodsBean;
import com.jaltaren.util.Configure;
import com.jaltaren.util.IfisTodayPageListener;
import com.jaltaren.util.ImageDisplayer;
import com.jaltaren.util.Is_First_Loader;
import com.jaltaren.util.JuSystem;
import com.jaltaren.util.OnClickBiListener;
import com.jaltaren.util.Utils;
import com.jaltaren.views.AutoLoadListener;
import com.jaltaren.views.PullToRefreshBase;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zkzs.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	/**
	 * Fragment tags let each tab's fragment be found again in the fragment manager, so a tab's
	 * fragment is never added twice and a recreated activity reuses the restored ones.
	 */
	private String TAG = "Home";
	private String TAG_jkj = "jkj";
	private String TAG_guang = "guang";
	private String TAG_zt = "zt";
	private String TAG_czg = "czg";
	private String TAG_set = "set";

	/**
	 * Tab titles, read from resources in onCreate; they stay empty until then.
	 */
	private String czg = "", jkj = "", gzp = "", gd = "";

	private PullToRefreshListView prgv_bi_view;
	private ProgressBar bi_loading;

	private LinearLayout btn_home_jkj, btn_home_guang, btn_home_zt,
			btn_home_czg, btn_home_set;
	private FrameLayout jkj_layout, czg_layout, guang_layout, zt_layout,
			set_layout;

	private Animation disappear;
	private ImageView kaichang;
	private TextView home_title;
	private Button Btn_page_ex;

	// and slide menu start
	private MenuDrawer mMenuDrawer;
	/**
	 * Currency prefix and discount suffix wrapped around the price and discount text of each list
	 * row.
	 */
	private String money;
	private String zhe;
	/**
	 * Static, so the double-back-press state is shared by every instance and is written by the
	 * timer thread.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;

	private View footer;
	private TextView footer_txt;
	private LayoutInflater inflater;
	private MyBucketAdapter Adapter_bi;

	/**
	 * Every image is loaded through ImageLoader.getInstance(); this static field is never assigned
	 * here.
	 */
	public static ImageLoader mImageLoader;
	/**
	 * Side length in pixels of each list row's square thumbnail, set in onCreate to one sixth of
	 * the screen height.
	 */
	private int ImageView_size;

	private String Alarm_TAG = "alarm";
	private String Alarm_KAIGUN = "isopen";

	/**
	 * A row click opens tao_url + num_iid + yijia_url; onCreate appends device, version and
	 * channel parameters to the static yijia_url.
	 */
	public static String tao_url = "http://cloud.shop.example/goto/item.php?id=", yijia_url = "&app_id=YOUR_APP_ID&app_oid=", Click_param = "1";

	// 开场启动动画监听

	Animation.AnimationListener anim_Listener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the splash image when the 400 ms fade ends, so it no longer covers the content
			// underneath.
			kaichang.setVisibility(View.GONE);
		}
	};

	// 主页按钮监听
	private View.OnClickListener home_btn_Listener = new View.OnClickListener() {

		// Handles all the tab buttons: the matching branch makes sure the tab's fragment exists,
		// sets the title, shows the pressed icon on this button and the normal icon on the others,
		// and shows only this tab's container.
		public void onClick(View v) {
			int click_id = v.getId();
			if (click_id == btn_home_jkj.getId()) {
				// InitFirstView adds this tag at startup, so a new fragment is made here only when
				// none is registered; it gets the same callbacks as the startup one.
				if (getSupportFragmentManager().findFragmentByTag(TAG_jkj) == null) {
					Fragment_Njkj jkj = new Fragment_Njkj();
					jkj.setIf_first_loader(new Is_First_Loader() {

						public void isfinished() {
							kaichang.startAnimation(disappear);
						}
					});
					jkj.setOnclickbiListener(new OnClickBiListener() {

						@Override
						public void OnClick(String num_iid) {
							mMenuDrawer.toggleMenu();
							prgv_bi_view.getRefreshableView()
									.setSelectionAfterHeaderView();
							// last_num_id starts null, so the first click always loads; a click on
							// the item already shown only scrolls the list back to the top.
							if (!num_iid.equals(last_num_id)) {
								new Task_Bi().execute(num_iid);
							}
						}
					});
					jkj.setIfisTodayPageListener(new IfisTodayPageListener() {

						@Override
						public void current(int pageindex) {
							// Page 0 is the one titled title_today; the button then carries the
							// label for switching to the other page, and the reverse holds on page
							// 1.
							if (pageindex == 0) {
								Btn_page_ex
										.setText(R.string.tom_jkj);
								home_title.setText(R.string.title_today);
							} else {
								Btn_page_ex
										.setText(R.string.today_jkj);
								home_title.setText(R.string.title_tom);
							}
						}
					});
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.add(R.id.jkj_spc, jkj, TAG_jkj);
					ft.commit();
				}
				// The local fragment named jkj is scoped to the if block, so jkj here is the
				// String title field.
				home_title.setText(jkj);
				((ImageView) btn_home_set.getChildAt(0))
						.setImageResource(R.drawable.nav_more);
				((ImageView) btn_home_czg.getChildAt(0))
						.setImageResource(R.drawable.nav_sale);
				((ImageView) btn_home_guang.getChildAt(0))
						.setImageResource(R.drawable.nav_quality);

				((ImageView) ((LinearLayout) v).getChildAt(0))
						.setImageResource(R.drawable.nav_nine_press);
				jkj_layout.setVisibility(View.VISIBLE);
				czg_layout.setVisibility(View.GONE);
				guang_layout.setVisibility(View.GONE);
				set_layout.setVisibility(View.GONE);
				// The page button only acts on the jkj fragment, so it is shown only on this tab.
				Btn_page_ex.setVisibility(View.VISIBLE);

			} else if (click_id == btn_home_guang.getId()) {
				if (getSupportFragmentManager().findFragmentByTag(TAG_guang) == null) {
					Fragment_guang guang = new Fragment_guang();
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.add(R.id.guang_spc, guang, TAG_guang);
					ft.commit();
				}
				home_title.setText(gzp);

				((ImageView) btn_home_set.getChildAt(0))
						.setImageResource(R.drawable.nav_more);
				((ImageView) btn_home_czg.getChildAt(0))
						.setImageResource(R.drawable.nav_sale);
				((ImageView) btn_home_jkj.getChildAt(0))
						.setImageResource(R.drawable.nav_nine);

				((ImageView) ((LinearLayout) v).getChildAt(0))
						.setImageResource(R.drawable.nav_quality_press);
				jkj_layout.setVisibility(View.GONE);
				czg_layout.setVisibility(View.GONE);
				guang_layout.setVisibility(View.VISIBLE);
				set_layout.setVisibility(View.GONE);
				Btn_page_ex.setVisibility(View.GONE);

			} else if (click_id == btn_home_set.getId()) {
				if (getSupportFragmentManager().findFragmentByTag(TAG_set) == null) {
					Fragment_set set = new Fragment_set();
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.add(R.id.set_spc, set, TAG_set);
					ft.commit();
				}
				home_title.setText(gd);

				((ImageView) btn_home_jkj.getChildAt(0))
						.setImageResource(R.drawable.nav_nine);
				((ImageView) btn_home_czg.getChildAt(0))
						.setImageResource(R.drawable.nav_sale);
				((ImageView) btn_home_guang.getChildAt(0))
						.setImageResource(R.drawable.nav_quality);

				((ImageView) ((LinearLayout) v).getChildAt(0))
						.setImageResource(R.drawable.nav_more_press);
				jkj_layout.setVisibility(View.GONE);
				czg_layout.setVisibility(View.GONE);
				guang_layout.setVisibility(View.GONE);
				set_layout.setVisibility(View.VISIBLE);
				Btn_page_ex.setVisibility(View.GONE);

			} else if (click_id == btn_home_czg.getId()) {
				if (getSupportFragmentManager().findFragmentByTag(TAG_czg) == null) {
					Fragment_czg czg = new Fragment_czg();
					// Same item-click handling as the jkj tab: toggle the drawer, scroll to the
					// top, and reload only for a new id.
					czg.setOnclickbiListener(new OnClickBiListener() {

						@Override
						public void OnClick(String num_iid) {
							mMenuDrawer.toggleMenu();
							prgv_bi_view.getRefreshableView()
									.setSelectionAfterHeaderView();
							if (!num_iid.equals(last_num_id)) {
								new Task_Bi().execute(num_iid);
							}
						}
					});
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.add(R.id.czg_spc, czg, TAG_czg);
					ft.commit();
				}
				// As in the jkj branch, czg here is the String title, not the fragment.
				home_title.setText(czg);
				((ImageView) btn_home_jkj.getChildAt(0))
						.setImageResource(R.drawable.nav_nine);
				((ImageView) btn_home_set.getChildAt(0))
						.setImageResource(R.drawable.nav_more);
				((ImageView) btn_home_guang.getChildAt(0))
						.setImageResource(R.drawable.nav_quality);

				((ImageView) ((LinearLayout) v).getChildAt(0))
						.setImageResource(R.drawable.nav_sale_press);
				jkj_layout.setVisibility(View.GONE);
				czg_layout.setVisibility(View.VISIBLE);
				guang_layout.setVisibility(View.GONE);
				set_layout.setVisibility(View.GONE);
				Btn_page_ex.setVisibility(View.GONE);
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enables Umeng error reporting and an update check that may run on any network and shows
		// its own prompt.
		MobclickAgent.onError(this);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);

		// The drawer slides over the content from the right and can be dragged from anywhere in
		// the window; prgv_bi_view and bi_loading sit in the menu layout, so they can only be
		// found after both views are set.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT,
				MenuDrawer.MENU_DRAG_WINDOW);
		mMenuDrawer.setContentView(R.layout.main_home);
		mMenuDrawer.setMenuView(R.layout.bi_layout);
		prgv_bi_view = (PullToRefreshListView) findViewById(R.id.prgv_bi_view);
		bi_loading = (ProgressBar) findViewById(R.id.bi_loading);

		money = getResources().getString(R.string.money);
		zhe = getResources().getString(R.string.zhe);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once here and attached to the list as a footer on the first successful load;
		// its text shows when all pages are loaded.
		footer = inflater.inflate(R.layout.footer, null);
		footer_txt = (TextView) footer.findViewById(R.id.footer_txt);
		Btn_page_ex = (Button) findViewById(R.id.btn_page_ex);
		// 推送 API KEY
		if (!Utils.hasBind(getApplicationContext())) {
			PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY, Utils
					.getMetaValue(this, "api_key"));
			PushManager.enableLbs(getApplicationContext());
		}

		// 屏幕相关
		Configure.init(this);
		// Configure.init must run first, since it fills screenHeight; for example a 1920 px tall
		// screen gives 320 px thumbnails.
		ImageView_size = Configure.screenHeight / 6;
		Click_param = MobclickAgent.getConfigParams(this, "click_params");
		 Click_param = "1";

		czg = getResources().getString(R.string.czg);
		jkj = getResources().getString(R.string.jkj);
		gzp = getResources().getString(R.string.gzp);
		gd = getResources().getString(R.string.gd);

		// JuSystem needs its context before getImei and getAppVersionName are called below.
		JuSystem.setContext(this);

		kaichang = (ImageView) findViewById(R.id.img_kaichang);
		// A 400 ms fade from opaque to transparent, started when the first tab's fragment reports
		// its first load finished.
		disappear = new AlphaAnimation(1.0f, 0.0f);
		disappear.setDuration(400);
		disappear.setAnimationListener(anim_Listener);

		home_title = (TextView) findViewById(R.id.home_title);
		
		yijia_url = yijia_url + JuSystem.getImei()
				+ "&app_version=" + JuSystem.getAppVersionName() + "&app_channel="
				+ getResources().getString(R.string.channel) + "&sche=wsl_a_rp";
		// Order matters: the image loader must be initialised before any fragment or row displays
		// an image, InitData fixes the image size used by parsing, and InitView binds the tab
		// buttons before the first tab is set up.
		initImageLoader();
		InitData();
		InitView();
		InitFirstView();

	}

	private void InitView() {
		// Finds the tab buttons and their fragment containers; the container ids match those the
		// fragments are added to.
		btn_home_jkj = (LinearLayout) findViewById(R.id.btn_home_jkj);
		btn_home_guang = (LinearLayout) findViewById(R.id.btn_home_guang);
		btn_home_zt = (LinearLayout) findViewById(R.id.btn_home_zt);
		btn_home_czg = (LinearLayout) findViewById(R.id.btn_home_czg);
		btn_home_set = (LinearLayout) findViewById(R.id.btn_home_set);

		btn_home_jkj.setOnClickListener(home_btn_Listener);
		btn_home_guang.setOnClickListener(home_btn_Listener);
		btn_home_zt.setOnClickListener(home_btn_Listener);
		btn_home_czg.setOnClickListener(home_btn_Listener);
		btn_home_set.setOnClickListener(home_btn_Listener);

		jkj_layout = (FrameLayout) findViewById(R.id.jkj_spc);
		czg_layout = (FrameLayout) findViewById(R.id.czg_spc);
		guang_layout = (FrameLayout) findViewById(R.id.guang_spc);
		zt_layout = (FrameLayout) findViewById(R.id.zt_spc);
		set_layout = (FrameLayout) findViewById(R.id.set_spc);

	}

	private void InitFirstView() {
		// A recreated activity gets the first tab back from the fragment manager; that one is
		// given the callbacks and driven by the page button.
		Fragment_Njkj restored = (Fragment_Njkj) getSupportFragmentManager().findFragmentByTag(TAG_jkj);
		final Fragment_Njkj jkj = restored != null ? restored : new Fragment_Njkj();
		jkj.setIf_first_loader(new Is_First_Loader() {

			@Override
			public void isfinished() {
				kaichang.startAnimation(disappear);
			}
		});
		jkj.setOnclickbiListener(new OnClickBiListener() {

			@Override
			public void OnClick(String num_iid) {
				mMenuDrawer.toggleMenu();
				prgv_bi_view.getRefreshableView()
						.setSelectionAfterHeaderView();
				if (!num_iid.equals(last_num_id)) {
					new Task_Bi().execute(num_iid);
				}

			}
		});
		jkj.setIfisTodayPageListener(new IfisTodayPageListener() {

			@Override
			public void current(int pageindex) {
				if (pageindex == 0) {
					Btn_page_ex.setText(R.string.tom_jkj);
					home_title.setText(R.string.title_today);
				} else {
					Btn_page_ex.setText(R.string.today_jkj);
					home_title.setText(R.string.title_tom);
				}
			}
		});
		// This adds the first tab at startup unless it was restored. The button handler below
		// holds this same fragment instance.
		if (getSupportFragmentManager().findFragmentByTag(TAG_jkj) == null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.jkj_spc, jkj, TAG_jkj);
			ft.commit();
		}
		Btn_page_ex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switches the fragment's page and sets the same button and title text the page
				// listener sets, so both stay in step.
				if (jkj.GetCurrentPage() == 0) {
					jkj.GotoTom();
					Btn_page_ex.setText(R.string.today_jkj);
					home_title.setText(R.string.title_tom);
				} else {
					jkj.GotoToday();
					Btn_page_ex.setText(R.string.tom_jkj);
					home_title.setText(R.string.title_today);

				}
			}
		});

	}

	private void InitData() {
		// Chooses which image size is appended to each parsed picture URL: 300 on WiFi, 200
		// otherwise.
		if (isWiFiActive()) {
			Configure.ImageView_Size = 300;
		} else {
			Configure.ImageView_Size = 200;
		}
	}

	// ImageLoader 初始化函数
	private void initImageLoader() {

		StorageUtils.getCacheDirectory(this);
		// Images are cached on disc, decoded as RGB_565 with in-sample scaling, and each view is
		// cleared before its new image loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()

				.cacheOnDisc()

				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)

				.bitmapConfig(Bitmap.Config.RGB_565).displayer(

				new ImageDisplayer()).build();
		// Ten loader threads at one step below normal priority, a 4 MiB LRU memory cache, and one
		// cached size per image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)

				.threadPoolSize(10).threadPriority(Thread.NORM_PRIORITY - 1)

				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))

				.denyCacheImageMultipleSizesInMemory()

				.defaultDisplayImageOptions(options)

				.build();
		ImageLoader.getInstance().init(config);
	}

	// 判断当前是否已连接 WiFi
	private boolean isWiFiActive() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Walks every network the system reports and returns true on the first one whose type
			// name is WIFI and which is connected; no manager or no networks gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Baidu and Umeng session tracking both need the pause and resume calls in pairs.
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** One timer thread for all instances, as isExit and hasTask are shared. */
	static Timer tExit = new Timer();

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 ignores auto-repeat while the key is held, so holding back does
		// not count as a second press.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// An open drawer takes the first back press and is closed, without touching the exit
			// state.
			if (mMenuDrawer.isMenuVisible()) {
				mMenuDrawer.closeMenu();
			} else {
				if (!isExit) {
					isExit = true;
					Toast.makeText(this, R.string.pressagain,
							1000)
							.show();
					if (!hasTask) {
						// After 2000 ms the task clears isExit, so a later single press only shows
						// the toast again. A TimerTask runs once, so each wait gets a new one.
						hasTask = true;
						tExit.schedule(new TimerTask() {
							@Override
							public void run() {
								isExit = false;
								hasTask = false;
							}
						}, 2000);
					}
				} else {
					// A second press while isExit is still true ends the activity and then the
					// whole process.
					finish();
					System.exit(0);
				}
			}
		}
		// Every key event, back included, is reported as not consumed.
		return false;
	}

	// 查询每天是否定时执行

	@SuppressWarnings("unused")
	private void SetAlarm() {
		// A missing preference counts as switched on: "1" is stored and sent to the receiver.
		mPrefs = getSharedPreferences(Alarm_TAG, MODE_PRIVATE);
		String IsOpen = mPrefs.getString(Alarm_KAIGUN, null);
		if (IsOpen == null) {
			IsOpen = "1";
			openAlarm();
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		long now = System.currentTimeMillis();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Aims at 14:32:00.000 today; if that moment has passed, the next day's is used, e.g. at
		// 15:00 the first alarm fires at 14:32 tomorrow, then every day.
		calendar.set(Calendar.HOUR_OF_DAY, 14);
		calendar.set(Calendar.MINUTE, 32);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long nexttime = calendar.getTimeInMillis();
		if (now > nexttime) {
			nexttime += AlarmManager.INTERVAL_DAY;
		}
		// Request code 0 and the same component make this the same PendingIntent that CancelAlarm
		// builds; extras are not part of that match, so the cancel works without the isopen extra.
		Intent intent = new Intent(getApplicationContext(), JuReceiver.class);
		intent.putExtra("isopen", IsOpen);
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Adding nexttime - now to a fresh clock reading gives the target time again, less the few
		// milliseconds since now was taken.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System
				.currentTimeMillis()
				+ (nexttime - now), AlarmManager.INTERVAL_DAY, pi);

	}

	/**
	 * Store the flag read by SetAlarm: "1" here, "0" in CloseAlarm; commit writes it
	 * synchronously.
	 */
	private void openAlarm() {
		SharedPreferences mPrefs = getSharedPreferences(Alarm_TAG, MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(Alarm_KAIGUN, "1");
		editor.commit();
	}

	@SuppressWarnings("unused")
	private void CloseAlarm() {
		SharedPreferences mPrefs = getSharedPreferences(Alarm_TAG, MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(Alarm_KAIGUN, "0");
		editor.commit();
	}

	private void CancelAlarm() {
		Intent intent = new Intent(getApplicationContext(), JuReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.cancel(pi);
	}

	protected int dpToPx(int dp) {
		// Converts dp to pixels, rounding to nearest; at density 2.0, 280 dp gives 560.5, which
		// becomes 560.
		return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * Row views kept in each recycled row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class GuangHolder {
		TextView guang_item_now_price, guang_item_old_price, guang_item_zhe,
				guang_item_txt;
		ImageView guang_item_img;
	}
	/**
	 * The placeholder numid is replaced by the item id before each request.
	 */
	private String sv_api_similar = "http://cloud.shop.example/items/dbck.php?id=numid&type=1";

	/**
	 * Loads similar goods for one item id: onPreExecute empties both lists, doInBackground fetches
	 * and parses the JSON text, and onPostExecute fills the lists on the main thread.
	 */
	private class Task_Bi extends AsyncTask<String, Integer, String> {
		private JSONObject response;

		@Override
		protected void onPostExecute(String result) {
			parseSimilarResponse(response);
			// The list is set up only once, on the first load that returns data while no adapter
			// is set; later loads refill the same mDataList object and just notify the adapter.
			if (mDataList.size() > 0
					&& prgv_bi_view.getRefreshableView()
							.getAdapter() == null) {
				// The adapter keeps the mDataList reference, which is why onPreExecute clears the
				// existing list instead of making a new one.
				Adapter_bi = new MyBucketAdapter(MainActivity.this, mDataList,
						mDataList.size(), false);
				AutoLoadListener alistener = new AutoLoadListener(callback);
				prgv_bi_view.getRefreshableView()
						.setOnScrollListener(alistener);
				prgv_bi_view.getRefreshableView()
						.setSelector(new ColorDrawable(Color.TRANSPARENT));
				prgv_bi_view
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

							public void onRefresh() {
								// Pull-to-refresh reloads the current item; without a network it
								// just ends the refresh indicator.
								if (JuSystem.isNetworkConnected()) {
									new Task_Bi().execute(last_num_id);
								} else {
									prgv_bi_view.onRefreshComplete();
								}
							}
						});
				prgv_bi_view.getRefreshableView()
						.setAdapter(Adapter_bi);
				Adapter_bi.enableAutoMeasure(JuSystem
						.PixelsToDip(dpToPx(280)));
				prgv_bi_view.getRefreshableView()
						.addFooterView(footer);
			} else {
				try {
					if (Adapter_bi != null)
						Adapter_bi.notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
			// Runs whether or not data arrived, so the spinner and refresh indicator always stop.
			bi_loading.setVisibility(View.GONE);
			prgv_bi_view.onRefreshComplete();
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			// Clearing both lists here, on the main thread, keeps the adapter's list and the page
			// offsets in step with the new response.
			if (mDataList == null) {
				mDataList = new ArrayList<HomeGoodsBean>();
			} else {
				mDataList.clear();
			}
			if (TotalDataList == null) {
				TotalDataList = new ArrayList<HomeGoodsBean>();
			} else {
				TotalDataList.clear();
			}
			bi_loading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stored before the request, so a refresh or repeat click compares against the id
			// being loaded even if the request fails.
			last_num_id = params[0];
			String json_data = JuSystem
					.GetDataFromUrl(sv_api_similar.replace("numid", params[0]));
			try {
				// A new Task_Bi is made for each load, so if the JSON cannot be parsed, response
				// stays null and nothing is added to the lists. onPostExecute parses it on the main
				// thread.
				response = new JSONObject(json_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	class MyBucketAdapter extends BucketListAdapter<HomeGoodsBean> {


		public MyBucketAdapter(Activity ctx, List<HomeGoodsBean> elements,
				Integer bucketSize, boolean istoday) {
			super(ctx, elements, bucketSize);

		}

		@Override
		protected View getBucketElement(int position,
				final HomeGoodsBean goods, View convertView) {
			GuangHolder holder;
			// A new row gets a square thumbnail of ImageView_size with 10 px margins on each side,
			// pinned to the left.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.bi_item, null);
				holder = new GuangHolder();
				holder.guang_item_img = (ImageView) convertView
						.findViewById(R.id.guang_item_img);
				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(
						ImageView_size, ImageView_size);
				img_params.setMargins(10, 10, 10, 10);
				img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				img_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.guang_item_img.setLayoutParams(img_params);
				holder.guang_item_txt = (TextView) convertView
						.findViewById(R.id.guang_item_txt);
				holder.guang_item_now_price = (TextView) convertView
						.findViewById(R.id.guang_item_now_price);
				holder.guang_item_old_price = (TextView) convertView
						.findViewById(R.id.guang_item_old_price);
				// Strikes through the original price so it reads as the price before the discount.
				holder.guang_item_old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.guang_item_zhe = (TextView) convertView
						.findViewById(R.id.guang_item_zhe);
				convertView.setTag(holder);
			} else {
				holder = (GuangHolder) convertView.getTag();
			}

			holder.guang_item_txt.setText(goods.getTitle());
			holder.guang_item_now_price.setText(money + goods.getNow_price());
			holder.guang_item_old_price
					.setText(money + goods.getOrigin_price());
			holder.guang_item_zhe.setText(goods.getDiscount() + zhe);
			
			// A new listener is set on each bind, since recycled rows show different goods.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, TaobaoActivity.class);
					intent.putExtra("url", tao_url+goods.getNum_iid()+yijia_url);
					startActivity(intent);
				}
			});
				String thumbTag = (String) holder.guang_item_img.getTag();
				// The view's tag holds the last URL it was given; the loader runs only when the
				// URL changes, so rebinding the same item does not clear and reload an image
				// already shown.
				if (thumbTag == null || !thumbTag.equals(goods.getPic_url())) {
					ImageLoader.getInstance().displayImage(
							goods.getPic_url(), holder.guang_item_img);
				}
				holder.guang_item_img.setTag(goods.getPic_url());

			return convertView;
		}
	}

	/**
	 * Written on the background thread in Task_Bi and read on the main thread by the click and
	 * refresh handlers.
	 */
	private String last_num_id;
	private List<HomeGoodsBean> mDataList, TotalDataList;
	/**
	 * Parses the "data" field as a JSON array of goods; all items go into TotalDataList and only
	 * the first page_size also into mDataList. A null response adds nothing, and a parse error
	 * midway keeps the items added before it.
	 */
	private void parseSimilarResponse(JSONObject response) {

		if (response != null) {
			try {
				String data = response.getString("data");
				JSONArray jsonarray = new JSONArray(data);
				int length = jsonarray.length();
				goods_size = length;
				for (int i = 0; i < length; i++) {
					HomeGoodsBean goods = new HomeGoodsBean();
					JSONObject object = jsonarray.getJSONObject(i);
					goods.setNum_iid(object.optString("num_iid"));
					goods.setTitle(object.optString("title"));
					// Picture URLs get a size suffix, e.g. "_300x300.jpg" on WiFi or
					// "_200x200.jpg" otherwise, from InitData.
					goods.setPic_url(object.optString("pic_url")
							+ "_"
							+ Configure.ImageView_Size
							+ "x"
							+ Configure.ImageView_Size
							+ ".jpg");
					goods.setOrigin_price(object.optString("origin_price"));
					goods.setNow_price(object.optString("now_price"));
					goods.setUrl(object.optString("url"));
					goods.setSoldQuantity(object.optString("soldQuantity"));
					goods.setDiscount(object.optString("discount"));
					goods.setCurrentQuantity(object
							.optString("currentQuantity"));
					goods.setTotal_love_number(object
							.optString("total_love_number"));
					goods.setImgheight(ImageView_size);
					goods.setImgwidth(ImageView_size);
					if (i < page_size)
						mDataList.add(goods);
					TotalDataList.add(goods);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Number of goods shown at first and added by each later auto-load.
	 */
	private int page_size = 6;

	/**
	 * Pages more goods into view: each run copies up to page_size items from TotalDataList,
	 * starting at mDataList's current size.
	 */
	private class Task_ReLoad extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {
			if (mDataList != null && TotalDataList != null) {
				// For example, with 15 items and 6 shown, one run adds items 6 to 11 and the next
				// adds 12 to 14; the sizes are then equal and the footer reads loadfinished.
				int offset = mDataList.size();
				for (int i = 0; i < page_size; i++) {
					if ((offset + i) < TotalDataList.size()) {
						mDataList.add(TotalDataList.get(offset + i));
					}
				}
			}
			if (Adapter_bi != null) {
				Adapter_bi.notifyDataSetChanged();

			}
			if (mDataList.size() == TotalDataList.size())
				footer_txt.setText(R.string.loadfinished);
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			// The lists change only on the main thread, in onPostExecute.
			return null;
		}

	}

	AutoLoadListener.AutoLoadCallBack callback = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			synchronized (this) {
				new Task_ReLoad().execute();
			}

		}
	};
	/**
	 * Item count of the last parsed response.
	 */
	private int goods_size = 0;
	private SharedPreferences mPrefs;

}
