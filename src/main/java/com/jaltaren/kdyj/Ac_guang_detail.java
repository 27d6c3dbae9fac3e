/*
 * Shows a pull-to-refresh list of goods for the category id passed in the launching Intent, with a
 * right-hand drawer that lists items similar to a chosen row. DataLoadAsyncTask fetches one page
 * of 20 rows per run at offset index * pagesize. It builds the rows on a copy of mDataList, then
 * swaps them into mDataList on the main thread and advances index. Task_Bi fetches the similar
 * items for a row into TotalDataList and shows the first six through xsDataList. Each time that
 * drawer list is scrolled to its end, Task_ReLoad reveals up to six more. onDestroy nulls both
 * shown lists, and the tasks' onPostExecute methods check for that.
 */
package com.jaltaren.kdyj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.adapter.BucketListAdapter;
import com.jaltaren.model.GuangBean;
import com.jaltaren.model.HomeGoodsBean;
import com.jaltaren.util.Configure;
import com.jaltaren.util.JuSystem;
import com.jaltaren.views.AutoLoadListener;
import com.jaltaren.views.LazyScrollView;
import com.jaltaren.views.PullToRefreshBase;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zkzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ac_guang_detail extends Activity {
	private PullToRefreshListView gv_guang_view;
	// 列数
	private int COLUMN_COUNT = 1;
	// 两个列表间的间距
	private int Padding = 0;
	private LayoutInflater inflater;
	/**
	 * Set in initview from the screen width, and also used by both adapters to size every
	 * thumbnail.
	 */
	private int Column_width, ImageView_size;
	private RelativeLayout refresh_header;
	private LazyScrollView sv_guang_view;
	private ImageButton btn_guang_back;
	/**
	 * The list object the main adapter is built on; loads replace its contents rather than the
	 * object itself.
	 */
	private List<GuangBean> mDataList;
	/**
	 * TotalDataList holds every similar item from the last Task_Bi response; xsDataList is the
	 * prefix of it that the drawer adapter shows, grown page_size rows at a time.
	 */
	private List<HomeGoodsBean> TotalDataList, xsDataList;
	private String Guang_TAG = "guang", money, zhe;
	private int xs_Image_size;
	private String c_url = "http://jkjby.jaltaren.com/jkjby/view/tmzk_api.php?cid=@cid&start=@start"+MainActivity.yijia_url;
	private TextView guang_title, footer_txt;
	private String cid;
	private int pagesize = 20;
	/**
	 * Zero-based page counter read by every DataLoadAsyncTask. It is advanced only in
	 * onPostExecute, so a page whose load fails is requested again. Being static, it is shared by
	 * every instance of this screen, which is why onCreate resets it.
	 */
	private static int index = 0;
	private ProgressBar loading_bar, bi_loading;
	private View footer, xs_footer;
	private MyBucketAdapter adapter;
	private String title = "";
	private int goods_size = 0;
	/**
	 * Number of similar rows shown first and added on each Task_ReLoad.
	 */
	private int page_size = 6;
	private ImageLoader imageloader;
	/**
	 * "numid" is replaced by the item id whose similar goods are wanted.
	 */
	private String sv_api_similar = "http://cloud.jaltaren.com/items/dbck.php?id=numid&type=1";
	/**
	 * last_num_id is the item whose similar list was last requested. It is written by
	 * Task_Bi.doInBackground and read by the row's drawer button and by the drawer's
	 * pull-to-refresh.
	 */
	private String curr_index,last_num_id;
	private MenuDrawer mMenuDrawer;
	private PullToRefreshListView prgv_bi_view;
	private XsBucketAdapter Adapter_bi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts are set before the findViewById calls below, which look up views from the
		// main list layout and from the drawer layout.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,Position.RIGHT,
				MenuDrawer.MENU_DRAG_WINDOW);
		mMenuDrawer.setContentView(R.layout.ac_guang_detail);
		mMenuDrawer.setMenuView(R.layout.bi_layout);
		prgv_bi_view = (PullToRefreshListView) findViewById(R.id.prgv_bi_view);
		bi_loading = (ProgressBar) findViewById(R.id.bi_loading);
		footer = View.inflate(this, R.layout.footer, null);
		// Each list needs its own footer instance because a view can have only one parent;
		// footer_txt comes from the drawer's footer and is changed when the similar list is fully
		// shown.
		xs_footer = View.inflate(this, R.layout.footer, null);
		footer_txt = (TextView) xs_footer.findViewById(R.id.footer_txt);
		guang_title = (TextView) findViewById(R.id.guang_title);
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		money = getResources().getString(R.string.money);
		zhe = getResources().getString(R.string.zhe);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mDataList = new ArrayList<GuangBean>();
		btn_guang_back = (ImageButton) findViewById(R.id.btn_guang_back);
		btn_guang_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		title = intent.getStringExtra("name");
		guang_title.setText(title);

		// 每次打开页面都从第一页开始加载
		index = 0;
		initview();
		// initview must run first because it finds gv_guang_view and computes the sizes that the
		// adapter created in onPostExecute uses.
		new DataLoadAsyncTask().execute(1);

	}

	private void initview() {

		// For example, a 720 px wide screen gives Padding 24, Column_width 720 and ImageView_size
		// 720 / 3 - 24 = 216.
		Padding = Configure.screenWidth / 30;
		Column_width = Configure.screenWidth / COLUMN_COUNT;
		ImageView_size = Column_width / 3 - Padding;
		gv_guang_view = (PullToRefreshListView) findViewById(R.id.gv_guang_view);
		gv_guang_view.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

		gv_guang_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// index is reset before the task starts, so it requests offset 0 and takes
						// the branch that overwrites the existing rows.
						index = 0;
						new DataLoadAsyncTask().execute(0);
					}

				});

		
		// The scroll listener is given callback, whose execute starts a DataLoadAsyncTask for the
		// page at the current index.
		AutoLoadListener alistener = new AutoLoadListener(callback);
		gv_guang_view.setOnScrollListener(alistener);

	}

	AutoLoadListener.AutoLoadCallBack callback = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			synchronized (this) {
				new DataLoadAsyncTask().execute(1);
			}

		}

	};

	@Override
	protected void onDestroy() {
		// Nulling the lists tells any task still running that the screen is gone; their
		// onPostExecute methods return early on null.
		if (mDataList != null) {
			mDataList.clear();
			mDataList = null;
		}
		if (xsDataList != null) {
			xsDataList.clear();
			xsDataList = null;
		}
		System.gc();

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	protected int dpToPx(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 1.33
		// gives 13.3 + 0.5 = 13.8, so 13.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * Binds a GuangBean row: title, prices, discount, thumbnail, a button that opens the
	 * similar-items drawer and a button that opens the item page.
	 */
	class MyBucketAdapter extends BucketListAdapter<GuangBean> {

		public MyBucketAdapter(Activity ctx, List<GuangBean> elements,
				Integer bucketSize) {
			super(ctx, elements, bucketSize);
		}

		@Override
		protected View getBucketElement(int position, GuangBean goods,
				View convertView) {
			GuangHolder holder;
			// A new row is inflated and its square thumbnail sized only once; a recycled row gets
			// its views back from the holder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.ac_guang_item, null);
				holder = new GuangHolder();
				holder.guang_item_img = (ImageView) convertView
						.findViewById(R.id.guang_item_img);
				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(
						ImageView_size, ImageView_size);
				img_params.setMargins(10, 10, 10, 10);
				img_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.guang_item_img.setLayoutParams(img_params);

				holder.guang_item_txt = (TextView) convertView
						.findViewById(R.id.guang_item_txt);
				holder.guang_item_now_price = (TextView) convertView
						.findViewById(R.id.guang_item_now_price);
				holder.guang_item_old_price = (TextView) convertView
						.findViewById(R.id.guang_item_old_price);
				holder.guang_item_old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.guang_item_zhe = (TextView) convertView
						.findViewById(R.id.guang_item_zhe);
				holder.guang_item_xs = (Button) convertView
						.findViewById(R.id.guang_item_xs);
				holder.guang_item_go = (Button) convertView
						.findViewById(R.id.guang_item_go);
				convertView.setTag(holder);
			} else {
				holder = (GuangHolder) convertView.getTag();
			}

			holder.guang_item_txt.setText(goods.getTitle());
			holder.guang_item_now_price.setText(money + goods.getNow_price());
			holder.guang_item_old_price.setText(money + goods.getOrigin_price());
			holder.guang_item_zhe.setText(goods.getState() + zhe);

			// The image view's tag holds the URL last requested for it, read before the listeners
			// are replaced and compared below.
			String thumbTag = (String) holder.guang_item_img.getTag();
			// Listeners are set on every bind, not only at inflation, because a recycled row now
			// shows a different goods object.
			holder.guang_item_xs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 打开或者关闭侧边抽屉
					mMenuDrawer.toggleMenu();
					// 移动回列表顶端
					prgv_bi_view.getRefreshableView()
							.setSelectionAfterHeaderView();
					// Requesting the same item again is skipped, so the drawer keeps the list it
					// already has for that item.
					if (!goods.getNum_iid().equals(last_num_id))
						new Task_Bi()
								.execute(goods.getNum_iid());
				}
			});
			holder.guang_item_go.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Ac_guang_detail.this,
							TaobaoActivity.class);
					intent.putExtra(
							"url",
							MainActivity.tao_url + goods.getNum_iid()
									+ MainActivity.yijia_url);
					Ac_guang_detail.this.startActivity(intent);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Click_param "1" sends a row tap straight to the web item page; any other
					// value opens GoodsDetailActivity with the row's data.
					if (MainActivity.Click_param.equals("1")) {
						Intent intent = new Intent(Ac_guang_detail.this,
								TaobaoActivity.class);
						intent.putExtra("url", MainActivity.tao_url
								+ goods.getNum_iid() + MainActivity.yijia_url);
						Ac_guang_detail.this.startActivity(intent);
					} else {
						Intent intent = new Intent(Ac_guang_detail.this,
								GoodsDetailActivity.class);
						intent.putExtra("id", goods.getNum_iid());
						intent.putExtra("title", goods.getTitle());
						intent.putExtra("pic_url", goods.getPic_url());
						intent.putExtra("name", goods.getTitle());
						intent.putExtra("price", goods.getNow_price() + "@"
								+ goods.getOrigin_price() + "@"
								+ goods.getState());
						Ac_guang_detail.this.startActivity(intent);
					}
				}
			});
			// Skipping the request when the URL matches avoids reloading the same picture into a
			// recycled row.
			if (thumbTag == null || !thumbTag.equals(goods.getPic_url())) {
				ImageLoader.getInstance().displayImage(goods.getPic_url(),
						holder.guang_item_img);
			}
			holder.guang_item_img.setTag(goods.getPic_url());
			return convertView;
		}

	}
	/**
	 * Loads one page of the category list; the runs for the first page and for a refresh differ
	 * from the runs for later pages only in how the rows merge and in the loading indicators.
	 */
	private class DataLoadAsyncTask extends AsyncTask<Integer, Integer, String> {

		private JSONObject response;
		/** The rows this load builds off the main thread; onPostExecute shows them. */
		private List<GuangBean> newDataList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Works on a copy so the background thread never changes the list the adapter is
			// showing.
			newDataList = new ArrayList<GuangBean>(mDataList);
			// The full-screen loading bar appears only for the first page or a refresh.
			if (Ac_guang_detail.index == 0 && loading_bar != null)
				loading_bar.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(Integer... params) {
			// For example, index 2 requests start=40.
			String json_data = JuSystem.GetDataFromUrl(c_url.replace(
					"@cid", cid).replace(
					"@start", index * pagesize + ""));
			try {
				// If parsing fails, response stays null, the getString below throws, and the catch
				// cancels the task.
				response = new JSONObject(json_data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
						try {
				String data = response.getString("list");
				JSONArray jsonarray = new JSONArray(data);
				int length = jsonarray.length();
			// With index 0, the first pagesize items overwrite or extend the existing rows. For
			// example, 40 shown rows and 15 received give sets at positions 0–14, then at i = 14
			// positions 39 down to 15 are removed, leaving 15 rows.
			for (int i = 0; i < length; i++) {
				GuangBean goods = new GuangBean();
				JSONObject object = jsonarray.getJSONObject(i);
				if (object.has("title"))
					goods.setTitle(object.optString("title"));
				if (object.has("pic_path")) {
					goods.setPic_url(object.optString("pic_path"));
				}
				if (object.has("price_with_rate")) {
					goods.setNow_price(object.optString("price_with_rate"));
				}
				if (object.has("price")) {
					goods.setOrigin_price(object.optString("price"));
				}
				if (object.has("item_id"))
					goods.setUrl(object.optString("item_id"));
				if (object.has("sold"))

					goods.setSoldQuantity(object.optString("sold"));
				if (object.has("discount"))
					goods.setState(object.optString("discount"));

				// item_id fills both url and num_iid; num_iid is what the click handlers and the
				// similar-items request use.
				if (object.has("item_id"))
					goods.setNum_iid(object.optString("item_id"));

					// 如果是第一次加载或刷新
					if (index == 0) {
						// 只加载pagesize条数据
						if (i < pagesize) {
							// 新商品追加到列表中
							if (newDataList.size() < i + 1) {
								newDataList.add(goods);
							}
							// 无新商品添加的情况下默认进行更新
							else {
								// A refresh overwrites the existing rows in place; onPostExecute
								// puts them into the list object the adapter keeps.
								newDataList.set(i, goods);
							}
							// 最后一次加载移除多余的所有商品
							if (i == Math.min(length, pagesize) - 1) {
								// Rows beyond those just received are dropped, also when the
								// response holds fewer than pagesize items.
								for (int k = newDataList.size() - 1; k > i; k--) {
									newDataList.remove(k);
								}
							}

							

						}
					} else {
						// Later pages append every received item with no pagesize cap.
						newDataList.add(goods);
					}
				}

			} catch (Exception e) {
				// Any failure while parsing cancels the task, and AsyncTask then calls onCancelled
				// instead of onPostExecute, so index is not advanced and the same page is requested
				// again on the next load.
				cancel(true);
			}

			return null;

		}

		/** A failed load ends the loading bar and the pull as a completed one does. */
		@Override
		protected void onCancelled() {
			// Only the first-page or refresh load showed the bar and may have started a pull, so
			// only that case needs to end them.
			if (index == 0) {
				loading_bar.setVisibility(View.GONE);
				gv_guang_view.onRefreshComplete();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The screen was left while loading.
			if (mDataList == null)
				return;
			// Refilling rather than replacing keeps the same list object the adapter was
			// constructed with, so notifyDataSetChanged shows the new rows.
			mDataList.clear();
			mDataList.addAll(newDataList);
			// The first completed load creates the adapter and footer; every later load only
			// notifies it.
			if (adapter == null) {
				adapter = new MyBucketAdapter(Ac_guang_detail.this,
						mDataList, mDataList.size());
				adapter.enableAutoMeasure(JuSystem.PixelsToDip(Column_width));
				gv_guang_view.getRefreshableView()
						.setAdapter(adapter);
				gv_guang_view.getRefreshableView()
						.addFooterView(footer);

			} else {
				try {
					if (index == 0)
						gv_guang_view.onRefreshComplete();
				} catch (Exception e) {
				}
			}
			if (index == 0) {
				if (loading_bar.getVisibility() != View.GONE)
					loading_bar.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			// Advanced only after the rows are shown, e.g. from 0 to 1, so the next auto-load asks
			// for start=20.
			Ac_guang_detail.index += 1;
			super.onPostExecute(result);
			this.cancel(true);
		}

	}

	static class GuangHolder {
		ImageView guang_item_img;
		TextView guang_item_txt;
		Button guang_item_go, guang_item_xs;
		TextView guang_item_zhe, guang_item_now_price, guang_item_old_price;
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	/**
	 * Binds a similar-item row in the drawer; tapping the row opens the web item page.
	 */
	class XsBucketAdapter extends BucketListAdapter<HomeGoodsBean> {

		public XsBucketAdapter(Activity ctx, List<HomeGoodsBean> elements,
				Integer bucketSize, boolean istoday) {
			super(ctx, elements, bucketSize);
		}

		@Override
		protected View getBucketElement(int position, HomeGoodsBean goods,
				View convertView) {
			biHolder holder;
			
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.bi_item, null);
				holder = new biHolder();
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
				holder.guang_item_old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.guang_item_zhe = (TextView) convertView
						.findViewById(R.id.guang_item_zhe);
				convertView.setTag(holder);
			} else {
				holder = (biHolder) convertView.getTag();
			}

			holder.guang_item_txt.setText(goods.getTitle());
			holder.guang_item_now_price.setText(money + goods.getNow_price());
			holder.guang_item_old_price.setText(money + goods.getOrigin_price());
			holder.guang_item_zhe.setText(goods.getDiscount() + zhe);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Ac_guang_detail.this,
							TaobaoActivity.class);
					intent.putExtra("url", MainActivity.tao_url + goods.getNum_iid()
							+ MainActivity.yijia_url);
					Ac_guang_detail.this.startActivity(intent);
				}
			});
			String thumbTag = (String) holder.guang_item_img.getTag();

			if (thumbTag == null || !thumbTag.equals(goods.getPic_url())) {
				ImageLoader.getInstance().displayImage(goods.getPic_url(),
						holder.guang_item_img);
			}
			holder.guang_item_img.setTag(goods.getPic_url());
			return convertView;
		}

	}
	static class biHolder {
		ImageView guang_item_img;
		TextView guang_item_txt;
		TextView guang_item_zhe, guang_item_now_price, guang_item_old_price;
	}

	/**
	 * Fetches the similar items for one item id; parsing and display happen in onPostExecute on
	 * the main thread.
	 */
	private class Task_Bi extends AsyncTask<String, Integer, String> {
		private JSONObject response;

		@Override
		protected void onPostExecute(String result) {
			// The screen was left while loading.
			if (xsDataList == null)
				return;
			parseSimilarResponse(response);
			// The drawer adapter, scroll listener and pull-to-refresh are set up once, on the
			// first non-empty result while the list has no adapter; later results only notify the
			// existing adapter.
			if (xsDataList.size() > 0
					&& prgv_bi_view.getRefreshableView()
							.getAdapter() == null) {
				Adapter_bi = new XsBucketAdapter(Ac_guang_detail.this,
						xsDataList, xsDataList.size(), false);
				AutoLoadListener alistener = new AutoLoadListener(xscallback);
				prgv_bi_view.getRefreshableView()
						.setOnScrollListener(alistener);
				prgv_bi_view.getRefreshableView()
						.setSelector(new ColorDrawable(Color.TRANSPARENT));
				prgv_bi_view
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

							@Override
							public void onRefresh() {
								// A pull in the drawer fetches the last requested item again, or
								// ends the pull at once when there is no network.
								if (JuSystem.isNetworkConnected()) {
									new Task_Bi().execute(last_num_id);
								} else {
									prgv_bi_view.onRefreshComplete();
								}
							}
						});
				prgv_bi_view.getRefreshableView()
				.setAdapter(Adapter_bi);
				
				Adapter_bi.enableAutoMeasure(JuSystem.PixelsToDip(dpToPx(280)));

				prgv_bi_view.getRefreshableView()
						.addFooterView(xs_footer);

			} else if (Adapter_bi != null) {
				Adapter_bi.notifyDataSetChanged();
			}
			bi_loading.setVisibility(View.GONE);
			prgv_bi_view.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The same list objects are cleared, not replaced, so an existing drawer adapter keeps
			// pointing at the list that gets refilled.
			if (xsDataList == null)
				xsDataList = new ArrayList<HomeGoodsBean>();
			else
				xsDataList.clear();
			if (TotalDataList == null)
				TotalDataList = new ArrayList<HomeGoodsBean>();
			else
				TotalDataList.clear();
			bi_loading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Recorded before the request so the row button and the drawer's refresh can compare
			// against it or reuse it.
			last_num_id = params[0];
			/** 请求数据 */
			String json_data = JuSystem.GetDataFromUrl(sv_api_similar
					.replace("numid", params[0]));
			try {
				this.response = new JSONObject(json_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 全部加载: onPostExecute parses the response into the lists on the main thread.
			return null;
		}
	}
	/**
	 * Runs on the main thread from Task_Bi. Every item goes into TotalDataList and only the first
	 * page_size go into xsDataList. For example, 15 items show 6 at first. A null response or a
	 * JSON error leaves the lists as they are, with any items added before the error kept.
	 */
	private void parseSimilarResponse(JSONObject response) {
		if (null != response) {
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
						// The image URL gets a size suffix, e.g. with a size of 200 it ends in
						// "_200x200.jpg".
						goods.setPic_url(object.optString("pic_url") + "_"
								+ Configure.ImageView_Size + "x"
								+ Configure.ImageView_Size + ".jpg");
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
						// 加载首页
						if (i < page_size) {
							xsDataList.add(goods);
						}
						// 加载数据
						TotalDataList.add(goods);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
		}

	}
	/**
	 * Reveals the next similar items from TotalDataList. For example, with 6 shown of 15, one run
	 * adds items 6–11 and the next adds items 12–14.
	 */
	private class Task_ReLoad extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPostExecute(String result) {
			if (xsDataList != null && TotalDataList != null) {
				int size = xsDataList.size();
				for (int i = 0; i < page_size; i++) {
					if (size + i < TotalDataList.size()) {
						xsDataList.add(TotalDataList.get(size + i));
					}
				}
			}
			if (Adapter_bi != null) {
				Adapter_bi.notifyDataSetChanged();
			}
			// Once every fetched similar item is shown, the footer text changes to the finished
			// message.
			if (xsDataList.size() == TotalDataList.size() && footer_txt != null) {
				footer_txt.setText(R.string.loadfinished);
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			// The lists change only on the main thread, in onPostExecute.
			return null;
		}
	}
	/**
	 * Given to the drawer list's scroll listener; each call runs one Task_ReLoad.
	 */
	AutoLoadListener.AutoLoadCallBack xscallback = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {

			synchronized (this) {
				new Task_ReLoad().execute();
			}

		}

	};
}
