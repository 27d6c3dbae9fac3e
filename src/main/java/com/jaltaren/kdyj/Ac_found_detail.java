/*
 * Shows a pull-to-refresh list of goods found for the keyword passed in the intent extra
 * "keyword", with a right-side drawer that lists similar goods for a chosen row. DataLoadAsyncTask
 * fetches pages from d_url using totalsize as the start offset. It builds the new rows on a copy
 * of DataList and swaps them in on the main thread, while the static counters index, pagesize and
 * totalsize decide whether a load refreshes or appends. Tapping a row's compare button opens the
 * drawer and runs Task_Bi, whose response parseSimilarResponse splits into the full TotalDataList
 * and a first page in xsDataList; Task_ReLoad then reveals further pages when the drawer list is
 * scrolled.
 */
package com.jaltaren.kdyj;

import android.app.Activity;
import android.content.Context;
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
import com.jaltaren.model.FoundBean;
import com.jaltaren.model.HomeGoodsBean;
import com.jaltaren.util.Configure;
import com.jaltaren.util.JuSystem;
import com.jaltaren.views.AutoLoadListener;
import com.jaltaren.views.PullToRefreshBase;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zkzs.R;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ac_found_detail extends Activity {
    /**
     * Static, so shared by every instance of this screen; onCreate and the pull-to-refresh
     * listener reset all three. index counts finished loads, and 0 marks the next load as a
     * refresh. pagesize is the length of the first response, and totalsize counts the items parsed
     * so far and is sent as the start offset.
     */
    private static int index = 0;
    private static int pagesize = 0;
    private static int totalsize = 0;
    /**
     * With one column, Column_width is the full screen width; onCreate derives the thumbnail size
     * from it.
     */
    private int COLUMN_COUNT = 1;
    private int Padding = 0;
    private int Column_width;
    private int ImageView_size;
    private LayoutInflater inflater;
    private ImageButton btn_found_back;
    private TextView found_title;
    private PullToRefreshListView prgv_bi_view;
    private List<FoundBean> DataList;
    private MyBucketAdapter adapter;
    private ProgressBar loading_bar;
    private List<HomeGoodsBean> xsDataList;
    private List<HomeGoodsBean> TotalDataList;
    private XsBucketAdapter Adapter_bi;
    private String keyword;
    private String money;
    private String zhe;
    private String d_url = "http://api1.example/jkjby/view/tmzk_api.php?keyword=@keyword&start=@start&sort=s&price=5,50";
    private MenuDrawer mMenuDrawer;
    private TextView footer_txt;
    private ProgressBar bi_loading;
    private PullToRefreshListView lv_found_view;
    /**
     * numid is replaced by the item id passed to Task_Bi.
     */
    private String sv_api_similar = "http://api2.example/items/dbck.php?id=numid&type=1";
    private int goods_size = 0;
    /**
     * Number of similar goods shown at first, and the most that each Task_ReLoad adds.
     */
    private int page_size = 6;
    private int xs_Image_size;
    private View xs_footer, footer;
    /**
     * Item id of the last comparison request, written by Task_Bi on its worker thread. A tap
     * compares against it to skip reloading the same item, and the drawer's pull-to-refresh reuses
     * it.
     */
    private String last_num_id;

    /**
     * Handed to the main list's AutoLoadListener; each call starts another page load, which
     * appends because index is above zero after the first load.
     */
    AutoLoadListener.AutoLoadCallBack callback = new AutoLoadListener.AutoLoadCallBack() {
        public void execute() {
            synchronized (this) {
                new DataLoadAsyncTask().execute(0);
            }
        }
    };
    /**
     * Handed to the drawer list's AutoLoadListener; each call reveals the next page of similar
     * goods that were already fetched.
     */
    AutoLoadListener.AutoLoadCallBack xscallback = new AutoLoadListener.AutoLoadCallBack() {
        public void execute() {
            synchronized (this) {
                new Task_ReLoad().execute();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer overlays from the right and can be dragged across the whole window; the view
        // lookups below come after both the content and menu layouts are set.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
        mMenuDrawer.setContentView(R.layout.ac_found_layout);
        mMenuDrawer.setMenuView(R.layout.bi_layout);
        prgv_bi_view = (PullToRefreshListView) this.findViewById(R.id.prgv_bi_view);
        bi_loading = (ProgressBar) findViewById(R.id.bi_loading);

        found_title = (TextView) this.findViewById(R.id.found_title);
        // Two separate footers from the same layout, one per list, since a view can have only one
        // parent; only the drawer footer's text is kept, to show the finished message.
        footer = View.inflate(this, R.layout.footer, null);
        xs_footer = View.inflate(this, R.layout.footer, null);
        footer_txt = (TextView) xs_footer.findViewById(R.id.footer_txt);
        lv_found_view = (PullToRefreshListView) this.findViewById(R.id.lv_found_view);
        btn_found_back = (ImageButton) this.findViewById(R.id.btn_found_back);
        btn_found_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ac_found_detail.this.finish();
            }
        });
        lv_found_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the counters makes the next load request offset 0 and take the refresh
                // branch that overwrites existing rows.
                index = 0;
                totalsize = 0;
                pagesize = 0;
                synchronized (this) {
                    new DataLoadAsyncTask().execute(0);

                }
            }
        });
        AutoLoadListener alistener = new AutoLoadListener(callback);

        lv_found_view.getRefreshableView().setOnScrollListener(alistener);
        lv_found_view.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        money = getResources().getString(R.string.money);
        zhe = getResources().getString(R.string.zhe);
        keyword = getIntent().getStringExtra("keyword");
        found_title.setText(keyword);
        loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
        // Example: a 720 px screen gives Padding 24, Column_width 720 and ImageView_size 720 / 3 -
        // 24 = 216, the side of each row thumbnail in both lists.
        Padding = Configure.screenWidth / 30;
        Column_width = Configure.screenWidth / COLUMN_COUNT;
        ImageView_size = Column_width / 3 - Padding;
        // The counters are static and may still hold values from an earlier instance, so they are
        // reset before the first load.
        index = 0;
        pagesize = 0;
        totalsize = 0;

        new DataLoadAsyncTask().execute(0);
    }

    @Override
    protected void onDestroy() {
        // Emptying and nulling the list makes a load that is still running drop its result in
        // onPostExecute.
        DataList.clear();
        DataList = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Builds rows of the main search list from FoundBean, reusing views through a holder stored as
     * the row's tag.
     */
    class MyBucketAdapter extends BucketListAdapter<FoundBean> {

        public MyBucketAdapter(Activity ctx, List<FoundBean> elements, Integer bucketSize) {
            super(ctx, elements, bucketSize);
        }

        @Override
        protected View getBucketElement(int position, final FoundBean goods, View convertView) {
            // Borrows the holder type of Ac_guang_detail, since the ac_guang_item layout has the
            // same views.
            Ac_guang_detail.GuangHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ac_guang_item, null);
                holder = new Ac_guang_detail.GuangHolder();
                holder.guang_item_img = (ImageView) convertView.findViewById(R.id.guang_item_img);
                RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(ImageView_size, ImageView_size);
                // Fixed margins of 10 px, not scaled by screen density.
                img_params.setMargins(10, 10, 10, 10);
                img_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                holder.guang_item_img.setLayoutParams(img_params);
                holder.guang_item_txt = (TextView) convertView.findViewById(R.id.guang_item_txt);
                holder.guang_item_now_price = (TextView) convertView.findViewById(R.id.guang_item_now_price);
                holder.guang_item_old_price = (TextView) convertView.findViewById(R.id.guang_item_old_price);
                holder.guang_item_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.guang_item_zhe = (TextView) convertView.findViewById(R.id.guang_item_zhe);
                holder.guang_item_xs = (Button) convertView.findViewById(R.id.guang_item_xs);
                holder.guang_item_go = (Button) convertView.findViewById(R.id.guang_item_go);
                convertView.setTag(holder);
            } else {
                holder = (Ac_guang_detail.GuangHolder) convertView.getTag();
            }
            holder.guang_item_txt.setText(goods.getTitle());
            holder.guang_item_now_price.setText(money + goods.getPrice_with_rate());
            holder.guang_item_old_price.setText(money + goods.getPrice());
            holder.guang_item_zhe.setText(goods.getDiscount() + zhe);
            // The image tag remembers which picture a recycled view already shows, so the loader
            // is called only when this row's picture differs.
            String thumbTag = (String) holder.guang_item_img.getTag();
            holder.guang_item_xs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens or closes the drawer and scrolls the comparison list to its first row
                    // before any new request.
                    mMenuDrawer.toggleMenu();
                    prgv_bi_view.getRefreshableView().setSelectionAfterHeaderView();
                    // 判断点击是否同一竞品，是就不加载
                    if (!goods.getItem_id().equals(last_num_id)) {
                        new Task_Bi().execute(goods.getItem_id());
                    }
                }
            });
            holder.guang_item_go.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(Ac_found_detail.this, TaobaoActivity.class);
                    // The address puts the item id between two MainActivity strings; a tap on the
                    // row itself opens the same page.
                    intent.putExtra("url", MainActivity.tao_url + goods.getItem_id() + MainActivity.yijia_url);
                    startActivity(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Ac_found_detail.this, TaobaoActivity.class);
                    intent.putExtra("url", MainActivity.tao_url + goods.getItem_id() + MainActivity.yijia_url);
                    startActivity(intent);
                }
            });
            if (thumbTag == null || !thumbTag.equals(goods.getPic_path()))
                ImageLoader.getInstance().displayImage(goods.getPic_path(), holder.guang_item_img);
            holder.guang_item_img.setTag(goods.getPic_path());
            return convertView;
        }

    }

    private class DataLoadAsyncTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Stays null if the body is not valid JSON; the next step then throws, lands in the catch
         * and cancels the task.
         */
        private JSONObject response;
        /** The rows this load builds off the main thread; onPostExecute shows them. */
        private List<FoundBean> newDataList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (index == 0) {
                loading_bar.setVisibility(View.VISIBLE);
            }
            if (DataList == null) {
                DataList = new ArrayList<FoundBean>();
            }
            // Copying DataList lets doInBackground work on newDataList while the adapter still
            // reads DataList on the main thread.
            newDataList = new ArrayList<FoundBean>(DataList);
        }

        @Override
        protected String doInBackground(Integer... params) {

            // Blocking network call on the worker thread; the offset is the number of items parsed
            // so far, for example 40 after two pages of 20.
            String json_data = JuSystem.GetDataFromUrl(d_url.replace("@keyword", URLEncoder.encode(keyword)).replace("@start", totalsize + ""));
            try {
                response = new JSONObject(json_data);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                String data = response.getString("list");
                JSONArray jsonarray = new JSONArray(data);
                int length = jsonarray.length();
                // Only the first response sets pagesize, for example 20 if it returns 20 items;
                // later pages keep that value until a reset.
                if (pagesize == 0) {
                    pagesize = length;
                }
                for (int i = 0; i < length; i++) {
                    FoundBean goods = new FoundBean();
                    JSONObject object = jsonarray.getJSONObject(i);
                    goods.setTitle(object.optString("title"));
                    goods.setSold(object.optString("sold"));
                    goods.setPic_path(object.optString("pic_path"));
                    goods.setPrice(object.optString("price"));
                    goods.setPrice_with_rate(object.optString("price_with_rate"));
                    goods.setDiscount(object.optString("discount"));
                    goods.setItem_id(object.optString("item_id"));
                    // On a refresh, the first pagesize items overwrite positions 0..pagesize-1.
                    // When the last of them is written, older entries beyond it are dropped. For
                    // example, with 30 loaded and pagesize 10, positions 0..9 are replaced and
                    // 10..29 removed; a response of 4 items keeps positions 0..3.
                    if (index == 0) {// 更新
                        if (i < pagesize) {
                            if (newDataList.size() < i + 1) {
                                newDataList.add(goods);
                            } else {
                                newDataList.set(i, goods);
                            }
                            if (i == Math.min(length, pagesize) - 1) {
                                for (int k = newDataList.size() - 1; k > i; k--) {
                                    newDataList.remove(k);
                                }
                            }
                        }
                    } else {// 加载更多
                        newDataList.add(goods);
                    }
                    // Counted on both branches, so after a refresh of 20 items the next page
                    // starts at offset 20.
                    totalsize++;
                }

            } catch (Exception e) {
                // A cancelled task gets onCancelled instead of onPostExecute, so index does not
                // advance and the adapter is not notified for this load.
                this.cancel(true);
            }
            return null;
        }

        /** A failed load ends the spinner and the pull as a completed one does. */
        @Override
        protected void onCancelled() {
            if (index == 0) {
                loading_bar.setVisibility(View.GONE);
                lv_found_view.onRefreshComplete();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was left while loading.
            if (DataList == null) {
                return;
            }
            // The contents are replaced in place so the list the adapter holds stays the same
            // object.
            DataList.clear();
            DataList.addAll(newDataList);
            if (adapter == null) {
                // Runs on the first load only: the adapter and footer are attached once, and later
                // loads reuse them and only end the pull-to-refresh when refreshing.
                adapter = new MyBucketAdapter(Ac_found_detail.this, DataList, DataList.size());
                adapter.enableAutoMeasure(JuSystem.PixelsToDip(Column_width));
                lv_found_view.getRefreshableView().setAdapter(adapter);
                lv_found_view.getRefreshableView().addFooterView(footer);
            } else {
                try {
                    if (index == 0) {
                        lv_found_view.onRefreshComplete();
                    }
                } catch (Exception e) {
                }
            }
            adapter.notifyDataSetChanged();
            if (index == 0 && loading_bar.getVisibility() != View.GONE) {
                loading_bar.setVisibility(View.GONE);
            }
            // From here on, an auto-load appends instead of refreshing until the counters are
            // reset.
            index++;

            super.onPostExecute(result);
            this.cancel(true);
        }
    }

    /**
     * View cache for rows of the comparison list, kept as the row's tag.
     */
    static class biHolder {
        ImageView guang_item_img;
        TextView guang_item_txt;
        TextView guang_item_now_price;
        TextView guang_item_old_price;
        TextView guang_item_zhe;
    }

    protected int dpToPx(int dp) {
        // Rounds to the nearest pixel; for example, 280 dp at density 1.5 gives 420 + 0.5 = 420.5,
        // truncated to 420.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Fetches goods similar to the item id passed as its only parameter and fills the drawer list.
     */
    private class Task_Bi extends AsyncTask<String, Integer, String> {

        private JSONObject response;

        @Override
        protected void onPostExecute(String result) {
            // A null response adds nothing, so both lists stay as empty as onPreExecute left them.
            parseSimilarResponse(response);
            // The drawer list gets its adapter, listeners and footer on the first non-empty
            // result. Later results only notify the existing adapter, which holds the same
            // xsDataList.
            if (xsDataList.size() > 0 && prgv_bi_view.getRefreshableView().getAdapter() == null ) {
                Adapter_bi = new XsBucketAdapter(Ac_found_detail.this, xsDataList, xsDataList.size(), false);
                 AutoLoadListener alistener = new AutoLoadListener(xscallback);
                 prgv_bi_view.getRefreshableView().setOnScrollListener(alistener); 
                prgv_bi_view.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
                prgv_bi_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull in the drawer requests the last item id again when the network is
                        // connected; otherwise it just ends the pull.
                        if(JuSystem.isNetworkConnected()){
                          new Task_Bi().execute(last_num_id);
                        } else {
                          prgv_bi_view.onRefreshComplete();
                        }
                    }
                });
                prgv_bi_view.getRefreshableView().setAdapter(Adapter_bi);
                Adapter_bi.enableAutoMeasure(JuSystem.PixelsToDip(dpToPx(280)));
                prgv_bi_view.getRefreshableView().addFooterView(xs_footer);
            } else if (Adapter_bi != null) {
                Adapter_bi.notifyDataSetChanged();
            }

            bi_loading.setVisibility(View.GONE);
            prgv_bi_view.onRefreshComplete();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The lists are cleared in place rather than replaced, so Adapter_bi keeps pointing at
            // xsDataList.
            if (xsDataList == null) {
                xsDataList = new ArrayList<HomeGoodsBean>();
            } else {
                xsDataList.clear();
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
            last_num_id = params[0];
            String json_data = JuSystem.GetDataFromUrl(sv_api_similar.replace("numid", params[0]));
            try {
                response = new JSONObject(json_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // onPostExecute fills both lists from the response on the main thread and notifies
            // the adapter.
            return null;
        }
    }

    /**
     * Reads the data array into HomeGoodsBean items. Every item goes to TotalDataList and only the
     * first page_size go to xsDataList, so 15 items give 6 shown and 15 held. A parse error stops
     * at the failing item and keeps those already added.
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
                    // The picture address gets a size suffix; for example, a
                    // Configure.ImageView_Size of 200 appends _200x200.jpg.
                    goods.setPic_url(object.optString("pic_url") + "_" + Configure.ImageView_Size + "x" + Configure.ImageView_Size + ".jpg");
                    goods.setOrigin_price(object.optString("origin_price"));
                    goods.setNow_price(object.optString("now_price"));
                    goods.setUrl(object.optString("url"));
                    goods.setSoldQuantity(object.optString("soldQuantity"));
                    goods.setDiscount(object.optString("discount"));
                    goods.setCurrentQuantity(object.optString("currentQuantity"));
                    goods.setTotal_love_number(object.optString("total_love_number"));
                    goods.setImgheight(ImageView_size);
                    goods.setImgwidth(ImageView_size);
                    if (i < page_size) {
                        xsDataList.add(goods);
                    }
                    TotalDataList.add(goods);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds rows of the drawer list from HomeGoodsBean, like MyBucketAdapter but without the
     * compare and go buttons.
     */
    class XsBucketAdapter extends BucketListAdapter<HomeGoodsBean> {
        public XsBucketAdapter(Activity ctx, List<HomeGoodsBean> elements, Integer bucketSize, boolean istoday) {
            super(ctx, elements, bucketSize);
        }

        @Override
        protected View getBucketElement(int position, final HomeGoodsBean goods, View convertView) {
            biHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bi_item, null);
                holder = new biHolder();
                holder.guang_item_img = (ImageView) convertView.findViewById(R.id.guang_item_img);
                RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(ImageView_size, ImageView_size);
                img_params.setMargins(10, 10, 10, 10);
                img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                img_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                holder.guang_item_img.setLayoutParams(img_params);
                holder.guang_item_txt = (TextView) convertView.findViewById(R.id.guang_item_txt);
                holder.guang_item_now_price = (TextView) convertView.findViewById(R.id.guang_item_now_price);
                holder.guang_item_old_price = (TextView) convertView.findViewById(R.id.guang_item_old_price);
                holder.guang_item_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.guang_item_zhe = (TextView) convertView.findViewById(R.id.guang_item_zhe);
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
                    Intent intent = new Intent(Ac_found_detail.this, TaobaoActivity.class);
                    intent.putExtra("url", MainActivity.tao_url + goods.getNum_iid() + MainActivity.yijia_url);
                    startActivity(intent);
                }
            });

            String thumbTag = (String) holder.guang_item_img.getTag();
            if (thumbTag == null || !thumbTag.equals(goods.getPic_url()))
                ImageLoader.getInstance().displayImage(goods.getPic_url(), holder.guang_item_img);
            holder.guang_item_img.setTag(goods.getPic_url());
            return convertView;
        }

    }

    /**
     * Reveals up to page_size more items from TotalDataList. With 15 held and 6 shown, one run
     * shows 12 and the next shows 15, after which the footer shows the finished message.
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
            if (footer_txt != null && xsDataList.size() == TotalDataList.size()) {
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

    @Override
    protected void onPause() {
        super.onPause();
        // Both analytics services are paused and resumed together with the activity's lifecycle.
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

}
