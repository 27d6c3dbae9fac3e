/*
 * Drives the browse tab under Robolectric against the shop server that AppHost starts. It covers
 * opening a category and paging its goods, refreshing with a pull, comparing goods in the similar
 * list, searching, opening a goods detail, failed fetches, and destroying a screen mid-load. Every
 * test starts from openBrowseTab, which leaves home on the browse tab. The helpers open a screen
 * by taking the intent that home or a screen just started and building that activity from it. Row
 * counts are polled with waitFor, which keeps idling the main looper, rather than read right after
 * an action.
 */
package com.jaltaren.kdyj;

import static com.jaltaren.AppHost.drag;
import static com.jaltaren.AppHost.rows;
import static com.jaltaren.AppHost.scrollTo;
import static com.jaltaren.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.AppHost;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zkzs.R;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private MainActivity home;

	@Before
	public void openBrowseTab() throws Exception {
		AppHost.startShop();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_home_guang).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the intent home tried to start, or null when the click started nothing; tests build
	 * the results screen from it.
	 */
	private Intent search(String keyword) {
		((EditText) home.findViewById(R.id.et_search)).setText(keyword);
		home.findViewById(R.id.btn_search).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Clicks the first category row and builds the detail screen from the intent that click
	 * started; the tests expect this category to be titled Women, and the returned controller lets
	 * a test destroy the screen.
	 */
	private ActivityController<Ac_guang_detail> openWomen() {
		ListView categories = (ListView) home.findViewById(R.id.lv_guang);
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		return Robolectric.buildActivity(Ac_guang_detail.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Each shown row is treated as a ViewGroup whose first child is the clickable goods view.
	 */
	private static View row(ListView list, int index) {
		return ((ViewGroup) list.getChildAt(index)).getChildAt(0);
	}

	@Test
	public void categoryShowsPagesOfGoodsAndPullGoesBackToTheFirst() throws Exception {
		Ac_guang_detail women = openWomen().get();
		assertEquals("Women", text(women.getWindow().getDecorView(), R.id.guang_title));
		PullToRefreshListView pull = (PullToRefreshListView) women.findViewById(R.id.gv_guang_view);
		ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list) == 20);
		assertEquals("Women Floral Cotton Summer Dress", text(list, R.id.guang_item_txt));
		assertEquals("$49.90", text(list, R.id.guang_item_now_price));
		assertEquals("$119.00", text(list, R.id.guang_item_old_price));

		// Resting at row 5 is short of the last row, so no further page should load; a second of
		// idling gives a stray load time to show up before the count is checked.
		scrollTo(list, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(20, rows(list));
		// Position rows(list) is just past the last goods row, the footer if there is one, so the
		// list settles with its last item visible.
		scrollTo(list, rows(list));
		waitFor(() -> rows(list) == 26);

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The header is the first child PullToRefreshBase adds in its constructor.
		TextView header = (TextView) pull.getChildAt(0);
		// A 60-pixel drag gives at most 30 pixels of pull after the FRICTION halving, under the
		// header's 60 dip height, so release hides it and no refresh happens.
		drag(pull, 0, 60);
		assertEquals("Pull down to refresh", header.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(26, rows(list));
		// 300 pixels halve to 150 of pull, past the header's height here, so release shows the
		// loading text and calls onRefresh.
		drag(pull, 0, 300);
		assertEquals("Loading…", header.getText().toString());
		// The header going back to its pull text is what onRefreshComplete sets, so the refresh
		// must have ended as well as reloaded the first 20.
		waitFor(() -> rows(list) == 20);
		assertEquals("Pull down to refresh", header.getText().toString());
	}

	@Test
	public void compareInACategoryKeepsEachListItsOwnFooter() throws Exception {
		Ac_guang_detail women = openWomen().get();
		ListView list = ((PullToRefreshListView) women.findViewById(R.id.gv_guang_view)).getRefreshableView();
		waitFor(() -> rows(list) == 20);
		// Position 20 is past the twenty goods, so the goods list is expected to end on its
		// footer.
		list.setSelection(20);
		list.getChildAt(0).findViewById(R.id.guang_item_xs).performClick();
		ListView similar = ((PullToRefreshListView) women.findViewById(R.id.prgv_bi_view)).getRefreshableView();
		waitFor(() -> rows(similar) == 6);
		TextView footer = (TextView) similar.findViewById(R.id.footer_txt);
		// Each pass scrolls to the end and expects six more rows capped at 25: shown runs 12, 18,
		// 24, 30, so expected runs 12, 18, 24, 25.
		for (int shown = 12; shown < 31; shown += 6) {
			int expected = Math.min(shown, 25);
			scrollTo(similar, rows(similar));
			waitFor(() -> rows(similar) == expected);
		}
		// The footer reads All loaded only after the last, short page.
		waitFor(() -> "All loaded".equals(footer.getText().toString()));
		View own = list.getChildAt(list.getChildCount() - 1);
		assertSame(list, own.getParent());
		assertNotSame(own, similar.getChildAt(similar.getChildCount() - 1));
	}

	@Test
	public void rowOpensGoodsDetailWhenClickParamIsNotOne() throws Exception {
		Ac_guang_detail women = openWomen().get();
		ListView list = ((PullToRefreshListView) women.findViewById(R.id.gv_guang_view)).getRefreshableView();
		waitFor(() -> rows(list) == 20);
		MainActivity.Click_param = "0";
		row(list, 0).performClick();
		Intent intent = shadowOf(women).getNextStartedActivity();
		MainActivity.Click_param = "1";
		assertEquals("1017", intent.getStringExtra("id"));
		View detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get()
				.getWindow().getDecorView();
		assertEquals("Women Floral Cotton Summer Dress", text(detail, R.id.detail_name));
		assertEquals("$49.90", text(detail, R.id.detail_now_price));
		assertEquals("$119.00", text(detail, R.id.detail_old_price));
		// The expected discount follows from the prices: 1 − 49.90 / 119.00 ≈ 0.581, shown as 58%
		// off.
		assertEquals("58% off", text(detail, R.id.detail_zhe));
	}

	@Test
	public void searchShowsItsGoodsAndAnEmptyFieldOpensNothing() throws Exception {
		home.findViewById(R.id.btn_search).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		Ac_found_detail found = Robolectric.buildActivity(Ac_found_detail.class, search("cotton")).setup().get();
		assertEquals("cotton", text(found.getWindow().getDecorView(), R.id.found_title));
		ListView list = ((PullToRefreshListView) found.findViewById(R.id.lv_found_view)).getRefreshableView();
		waitFor(() -> rows(list) == 20);
		assertEquals("Cotton Throw Pillow Cover", text(list, R.id.guang_item_txt));
		assertEquals("$11.90", text(list, R.id.guang_item_now_price));
		scrollTo(list, rows(list));
		waitFor(() -> rows(list) == 26);
		// The similar list gets a footer of its own beside the one the goods list has.
		list.getChildAt(0).findViewById(R.id.guang_item_xs).performClick();
		ListView similar = ((PullToRefreshListView) found.findViewById(R.id.prgv_bi_view)).getRefreshableView();
		waitFor(() -> rows(similar) == 6);
	}

	@Test
	public void failedFetchLeavesCategoryAndSearchEmptyAndEndsTheirLoading() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			AppHost.proxyTo(closed.getLocalPort());
		}
		Activity[] screens = { openWomen().get(),
				Robolectric.buildActivity(Ac_found_detail.class, search("cotton")).setup().get() };
		int[] lists = { R.id.gv_guang_view, R.id.lv_found_view };
		for (int i = 0; i < screens.length; i++) {
			View bar = screens[i].findViewById(R.id.loading_bar);
			// The loading bar turning GONE marks the end of the failed first load.
			waitFor(() -> bar.getVisibility() == View.GONE);
			PullToRefreshListView pull = (PullToRefreshListView) screens[i].findViewById(lists[i]);
			assertEquals(0, rows(pull.getRefreshableView()));
			assertFalse(screens[i].isFinishing());
			TextView header = (TextView) pull.getChildAt(0);
			drag(pull, 0, 300);
			assertEquals("Loading…", header.getText().toString());
			waitFor(() -> "Pull down to refresh".equals(header.getText().toString()));
		}
	}

	@Test
	public void leavingWhileALoadRunsClosesTheScreenQuietly() throws Exception {
		ActivityController<Ac_found_detail> found = Robolectric.buildActivity(Ac_found_detail.class, search("cotton")).create();
		found.destroy();
		ActivityController<Ac_guang_detail> women = openWomen();
		ListView list = ((PullToRefreshListView) women.get().findViewById(R.id.gv_guang_view)).getRefreshableView();
		waitFor(() -> rows(list) == 20);
		list.getChildAt(0).findViewById(R.id.guang_item_xs).performClick();
		women.destroy();
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
