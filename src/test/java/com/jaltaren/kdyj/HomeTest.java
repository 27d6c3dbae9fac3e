/*
 * Drives the home screen under Robolectric against the shop server. It covers the splash fade and
 * first load, a failed first load, switching between today's and tomorrow's pages by button and by
 * swipe, and the same after a recreate. It also covers the tab bar, the compare drawer's paging
 * and wide-screen rows, the item page in a web view, and back handling. open builds the activity
 * and returns only once today's page shows its first 20 rows. Lists are found by walking the view
 * tree with AppHost.lists, so indexes follow layout order.
 */
package com.jaltaren.kdyj;

import static com.jaltaren.AppHost.drag;
import static com.jaltaren.AppHost.lists;
import static com.jaltaren.AppHost.rows;
import static com.jaltaren.AppHost.scrollTo;
import static com.jaltaren.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.AppHost;
import com.rp.zkzs.R;

import java.net.ServerSocket;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private ActivityController<MainActivity> controller;
	private MainActivity home;

	@Before
	public void startShop() throws Exception {
		AppHost.startShop();
	}

	/**
	 * index is the list's place in layout order under the deals space: 0 for today's page, 1 for
	 * tomorrow's.
	 */
	private ListView page(int index) {
		return lists(home.findViewById(R.id.jkj_spc)).get(index).getRefreshableView();
	}

	private ListView drawer() {
		return lists(home.findViewById(R.id.prgv_bi_view)).get(0).getRefreshableView();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Keeps the controller so a test can recreate the activity, and returns the splash so a test
	 * can wait for its fade.
	 */
	private View open() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		home = controller.get();
		View splash = home.findViewById(R.id.img_kaichang);
		waitFor(() -> rows(page(0)) == 20);
		return splash;
	}

	@Test
	public void startShowsTodaysFirstRowsAndFadesTheSplash() throws Exception {
		View splash = open();
		waitFor(() -> splash.getVisibility() == View.GONE);
		assertTrue(shadowOf(splash).getAnimations().get(0) instanceof AlphaAnimation);
		View first = page(0).getChildAt(0);
		assertEquals("Men Classic Cotton Polo Shirt", text(first, R.id.guang_item_txt));
		assertEquals("$29.90", text(first, R.id.guang_item_now_price));
		assertEquals("$59.00", text(first, R.id.guang_item_old_price));
		assertEquals("49% off", text(first, R.id.guang_item_zhe));
		assertEquals("Today's deals", text(home.getWindow().getDecorView(), R.id.home_title));
	}

	@Test
	public void failedFirstLoadLeavesTheListEmptyAndStillFadesTheSplash() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			AppHost.proxyTo(closed.getLocalPort());
		}
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View splash = home.findViewById(R.id.img_kaichang);
		waitFor(() -> splash.getVisibility() == View.GONE);
		assertEquals(0, rows(page(0)));
		assertFalse(home.isFinishing());
	}

	@Test
	public void pageButtonAndSwipeSwitchDays() throws Exception {
		open();
		TextView title = (TextView) home.findViewById(R.id.home_title);
		TextView button = (TextView) home.findViewById(R.id.btn_page_ex);
		button.performClick();
		assertEquals("Tomorrow's deals", title.getText().toString());
		assertEquals("Today", button.getText().toString());
		waitFor(() -> rows(page(1)) == 10);
		drag((View) page(1).getParent().getParent(), 250, 0);
		waitFor(() -> "Today's deals".equals(title.getText().toString()));
		assertEquals("Tomorrow", button.getText().toString());

		// Recreated, as on a rotation: the restored home tab fades the splash and pages.
		home = controller.recreate().get();
		View splash = home.findViewById(R.id.img_kaichang);
		waitFor(() -> splash.getVisibility() == View.GONE);
		home.findViewById(R.id.btn_page_ex).performClick();
		assertEquals("Tomorrow's deals", text(home.getWindow().getDecorView(), R.id.home_title));
	}

	@Test
	public void tabsShowTheirFragmentAndTitle() throws Exception {
		open();
		int[] tabs = { R.id.btn_home_czg, R.id.btn_home_guang, R.id.btn_home_set, R.id.btn_home_jkj };
		int[] spaces = { R.id.czg_spc, R.id.guang_spc, R.id.set_spc, R.id.jkj_spc };
		String[] titles = { "Value deals", "Browse", "More", "Deals" };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			shadowOf(home.getMainLooper()).idle();
			for (int space : spaces) {
				assertEquals(space == spaces[i], home.findViewById(space).isShown());
			}
			assertEquals(titles[i], text(home.getWindow().getDecorView(), R.id.home_title));
		}
		home.findViewById(R.id.btn_home_czg).performClick();
		waitFor(() -> rows(lists(home.findViewById(R.id.czg_spc)).get(0).getRefreshableView()) == 12);
		home.findViewById(R.id.btn_home_set).performClick();
		assertEquals("Version 1.0", text(home.findViewById(R.id.set_spc), R.id.set_version));
	}

	@Test
	public void compareOpensTheDrawerWithSimilarGoodsSixAtATime() throws Exception {
		open();
		page(0).getChildAt(0).findViewById(R.id.guang_item_xs).performClick();
		MenuDrawer drawer = ReflectionHelpers.getField(home, "mMenuDrawer");
		waitFor(() -> rows(drawer()) == 6);
		assertTrue(drawer.isMenuVisible());
		assertEquals(1, ((LinearLayout) drawer().getChildAt(0)).getChildCount());
		scrollTo(drawer(), rows(drawer()));
		waitFor(() -> rows(drawer()) == 12);
		TextView footer = (TextView) drawer().findViewById(R.id.footer_txt);
		assertEquals("Loading more…", footer.getText().toString());
		scrollTo(drawer(), rows(drawer()));
		waitFor(() -> "All loaded".equals(footer.getText().toString()));
		assertEquals(15, rows(drawer()));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void wideScreenDrawerShowsSeveralGoodsARow() throws Exception {
		open();
		page(0).getChildAt(0).findViewById(R.id.guang_item_xs).performClick();
		waitFor(() -> rows(drawer()) == 2);
		LinearLayout firstRow = (LinearLayout) drawer().getChildAt(0);
		assertEquals(4, firstRow.getChildCount());
		assertEquals("$12.90", text(firstRow.getChildAt(1), R.id.guang_item_now_price));
	}

	@Test
	public void rowOpensTheItemPage() throws Exception {
		open();
		((ViewGroup) page(0).getChildAt(1)).getChildAt(0).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		String url = MainActivity.tao_url + "1002" + MainActivity.yijia_url;
		assertEquals(url, intent.getStringExtra("url"));
		TaobaoActivity item = Robolectric.buildActivity(TaobaoActivity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) item.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backClosesAnOpenDrawerElseAsksAgain() throws Exception {
		open();
		MenuDrawer drawer = ReflectionHelpers.getField(home, "mMenuDrawer");
		drawer.openMenu(false);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		waitFor(() -> !drawer.isMenuVisible());
		assertEquals(0, ShadowToast.shownToastCount());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}
}
