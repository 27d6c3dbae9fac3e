/*
 * Fills the detail layout from the launching intent's extras. Tapping the go button opens the
 * goods' item page in TaobaoActivity.
 */
package com.jaltaren.kdyj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.zkzs.R;

/**
 * One goods: its image, name and prices, from the extras id, title, pic_url, name and price
 * ("now@origin@state"), with a button that opens its item page.
 */
public class GoodsDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		// Final so that the click listener can read the id extra when tapped.
		final Intent intent = getIntent();
		String money = getString(R.string.money);
		// The price extra must be present and split into at least three parts: "59@99@6" shows 59
		// as the price, 99 struck through, and 6 before the discount label.
		String[] price = intent.getStringExtra("price").split("@");
		((TextView) findViewById(R.id.detail_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.detail_name)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.detail_now_price)).setText(money + price[0]);
		TextView old_price = (TextView) findViewById(R.id.detail_old_price);
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		old_price.setText(money + price[1]);
		((TextView) findViewById(R.id.detail_zhe)).setText(price[2] + getString(R.string.zhe));
		ImageLoader.getInstance().displayImage(intent.getStringExtra("pic_url"),
				(ImageView) findViewById(R.id.detail_img));
		findViewById(R.id.detail_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item URL is tao_url, then the id extra, then yijia_url, the same form the
				// home lists build from num_iid.
				Intent page = new Intent(GoodsDetailActivity.this, TaobaoActivity.class);
				page.putExtra("url", MainActivity.tao_url + intent.getStringExtra("id")
						+ MainActivity.yijia_url);
				startActivity(page);
			}
		});
	}
}
