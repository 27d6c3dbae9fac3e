/*
 * Builds a pull-to-refresh list of goods for one list type and keeps it filled from the server.
 * The constructor wires the list, an adapter over mDataList, and the refresh and scroll listeners,
 * then starts the first load. load runs a LoadTask that fetches and parses a page in the
 * background, then, on the UI thread, replaces or extends mDataList and notifies the adapter. The
 * loading flag lets only one task run at a time. Each row is inflated once and rebound through its
 * GoodsHolder, and its taps open the item page or report the goods to the compare listener.
 */
package com.jaltaren.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.adapter.BucketListAdapter;
import com.jaltaren.kdyj.MainActivity;
import com.jaltaren.kdyj.TaobaoActivity;
import com.jaltaren.model.HomeGoodsBean;
import com.jaltaren.util.Configure;
import com.jaltaren.util.Is_First_Loader;
import com.jaltaren.util.JuSystem;
import com.jaltaren.util.OnClickBiListener;
import com.jaltaren.views.AutoLoadListener;
import com.jaltaren.views.PullToRefreshBase;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zkzs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One home list: the goods of a list type ("today", "tom" or "czg"), pagesize a page. Pulling
 * reloads the first page and scrolling to the end appends the next. Fragment_Njkj's two pages
 * and Fragment_czg each show one.
 */
class GoodsListPage {
	private String list_url = "http://cloud.shop.example/items/list.php?type=@type&start=@start";
	/**
	 * Used only as the adapter's first bucket size, which enableAutoMeasure replaces at once; the
	 * next page's offset comes from mDataList.size(), not from this.
	 */
	private int pagesize = 20;
	private Activity activity;
	private String type, money, zhe;
	/**
	 * Side in pixels of each square thumbnail, for example 1080 / 3 - 1080 / 30 = 360 - 36 = 324;
	 * it needs Configure.init to have set the screen width first.
	 */
	private int ImageView_size;
	private PullToRefreshListView lv_goods;
	/**
	 * Shared with the adapter, which reads it directly; it changes only in onPostExecute, on the
	 * UI thread, and each change is followed by a notify.
	 */
	private List<HomeGoodsBean> mDataList = new ArrayList<HomeGoodsBean>();
	private GoodsAdapter adapter;
	private OnClickBiListener onclickbiListener;
	private Is_First_Loader if_first_loader;
	/**
	 * True from the moment load starts a task until that task's onPostExecute; it is read and
	 * written only on the UI thread.
	 */
	private boolean loading;

	GoodsListPage(Activity activity, String type, OnClickBiListener onclickbiListener,
			Is_First_Loader if_first_loader) {
		this.activity = activity;
		this.type = type;
		this.onclickbiListener = onclickbiListener;
		this.if_first_loader = if_first_loader;
		money = activity.getString(R.string.money);
		zhe = activity.getString(R.string.zhe);
		// Rows are sized as in Ac_guang_detail: a third of the screen less a thirtieth.
		ImageView_size = Configure.screenWidth / 3 - Configure.screenWidth / 30;
		lv_goods = new PullToRefreshListView(activity);
		lv_goods.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GoodsAdapter(activity, mDataList, pagesize);
		// Asking for elements as wide as the screen gives one goods per row: a 1080-pixel screen
		// at density 3 is 360 dip, and 360 / 360 = 1. Rounding in PixelsToDip can put the ratio
		// just under 1, which max then lifts back to 1.
		adapter.enableAutoMeasure(JuSystem.PixelsToDip(Configure.screenWidth));
		lv_goods.getRefreshableView().setAdapter(adapter);
		lv_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load(0);
			}
		});
		lv_goods.setOnScrollListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
			@Override
			public void execute() {
				// The current count is the next offset, so after 40 goods this asks for start=40.
				load(mDataList.size());
			}
		}));
		load(0);
	}

	View getView() {
		return lv_goods;
	}

	/** Loads the page from start; start 0 replaces the list. One load runs at a time. */
	private void load(int start) {
		if (loading) {
			// A pull that arrives during a load is dropped, but the header must still be reset;
			// otherwise it stays in its refreshing state, which ignores touches.
			if (start == 0) {
				lv_goods.onRefreshComplete();
			}
			return;
		}
		loading = true;
		new LoadTask().execute(start);
	}

	private class LoadTask extends AsyncTask<Integer, Integer, List<HomeGoodsBean>> {
		private int start;

		@Override
		protected List<HomeGoodsBean> doInBackground(Integer... params) {
			// Kept in a field so onPostExecute can tell a refresh from an append; AsyncTask makes
			// writes in doInBackground visible there.
			start = params[0];
			List<HomeGoodsBean> page = new ArrayList<HomeGoodsBean>();
			String json_data = JuSystem.GetDataFromUrl(list_url.replace("@type", type)
					.replace("@start", start + ""));
			try {
				JSONArray jsonarray = new JSONObject(json_data).getJSONArray("data");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject object = jsonarray.getJSONObject(i);
					HomeGoodsBean goods = new HomeGoodsBean();
					goods.setNum_iid(object.optString("num_iid"));
					goods.setTitle(object.optString("title"));
					// With ImageView_Size 200, a pic_url of "a.jpg" becomes "a.jpg_200x200.jpg".
					goods.setPic_url(object.optString("pic_url") + "_"
							+ Configure.ImageView_Size + "x" + Configure.ImageView_Size + ".jpg");
					goods.setOrigin_price(object.optString("origin_price"));
					goods.setNow_price(object.optString("now_price"));
					goods.setUrl(object.optString("url"));
					goods.setSoldQuantity(object.optString("soldQuantity"));
					goods.setDiscount(object.optString("discount"));
					goods.setCurrentQuantity(object.optString("currentQuantity"));
					goods.setTotal_love_number(object.optString("total_love_number"));
					goods.setImgheight(ImageView_size);
					goods.setImgwidth(ImageView_size);
					page.add(goods);
				}
			} catch (JSONException e) {
				// A failed fetch gives "" and so an empty page.
			}
			// A parse error keeps the goods read before it, so a page can come back partial or
			// empty.
			return page;
		}

		@Override
		protected void onPostExecute(List<HomeGoodsBean> page) {
			loading = false;
			// Clearing here rather than before the fetch keeps the old rows on screen while a
			// refresh loads.
			if (start == 0) {
				mDataList.clear();
				lv_goods.onRefreshComplete();
			}
			mDataList.addAll(page);
			adapter.notifyDataSetChanged();
			// Reported once, after the first load completes whatever its result, then dropped.
			if (if_first_loader != null) {
				if_first_loader.isfinished();
				if_first_loader = null;
			}
		}
	}

	/**
	 * A row's child views, found once when the row is inflated and kept in its tag.
	 */
	static class GoodsHolder {
		ImageView guang_item_img;
		TextView guang_item_txt, guang_item_now_price, guang_item_old_price, guang_item_zhe;
		Button guang_item_xs, guang_item_go;
	}

	private class GoodsAdapter extends BucketListAdapter<HomeGoodsBean> {

		GoodsAdapter(Activity ctx, List<HomeGoodsBean> elements, Integer bucketSize) {
			super(ctx, elements, bucketSize);
		}

		@Override
		protected View getBucketElement(int position, final HomeGoodsBean goods,
				View convertView) {
			GoodsHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.ac_guang_item, null);
				holder = new GoodsHolder();
				holder.guang_item_img = (ImageView) convertView.findViewById(R.id.guang_item_img);
				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(
						ImageView_size, ImageView_size);
				img_params.setMargins(10, 10, 10, 10);
				img_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.guang_item_img.setLayoutParams(img_params);
				holder.guang_item_txt = (TextView) convertView.findViewById(R.id.guang_item_txt);
				holder.guang_item_now_price = (TextView) convertView
						.findViewById(R.id.guang_item_now_price);
				holder.guang_item_old_price = (TextView) convertView
						.findViewById(R.id.guang_item_old_price);
				holder.guang_item_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.guang_item_zhe = (TextView) convertView.findViewById(R.id.guang_item_zhe);
				holder.guang_item_xs = (Button) convertView.findViewById(R.id.guang_item_xs);
				holder.guang_item_go = (Button) convertView.findViewById(R.id.guang_item_go);
				convertView.setTag(holder);
			} else {
				holder = (GoodsHolder) convertView.getTag();
			}
			holder.guang_item_txt.setText(goods.getTitle());
			holder.guang_item_now_price.setText(money + goods.getNow_price());
			holder.guang_item_old_price.setText(money + goods.getOrigin_price());
			holder.guang_item_zhe.setText(goods.getDiscount() + zhe);

			// Listeners are set on every bind, not at inflation, because a recycled row shows
			// different goods each time and the closures capture them.
			View.OnClickListener open = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, TaobaoActivity.class);
					intent.putExtra("url", MainActivity.tao_url + goods.getNum_iid()
							+ MainActivity.yijia_url);
					activity.startActivity(intent);
				}
			};
			convertView.setOnClickListener(open);
			holder.guang_item_go.setOnClickListener(open);
			holder.guang_item_xs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onclickbiListener != null) {
						onclickbiListener.OnClick(goods.getNum_iid());
					}
				}
			});
			String thumbTag = (String) holder.guang_item_img.getTag();
			// Skips the request when the view already holds this URL, so rebinding the same goods
			// does not reload its image.
			if (thumbTag == null || !thumbTag.equals(goods.getPic_url())) {
				ImageLoader.getInstance().displayImage(goods.getPic_url(), holder.guang_item_img);
			}
			holder.guang_item_img.setTag(goods.getPic_url());
			return convertView;
		}
	}
}
