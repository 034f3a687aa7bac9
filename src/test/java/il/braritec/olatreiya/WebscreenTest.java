/*
 * Robolectric tests for Webscreen, the reading screen opened from the contents list. They cover
 * its section menu, reached by long press or by the menu key. They also cover the delayed anchor
 * jump in the commentary pane after a commentary link, and the toast and reload on a commentary
 * load error. The last test covers the banner, which hides on the first touch and starts
 * Webscreen2. The anchor checks depend on idle400 to advance the main looper's clock.
 */
package il.braritec.olatreiya;

import static il.braritec.olatreiya.OlatReiyaTest.ASSET;
import static il.braritec.olatreiya.OlatReiyaTest.lastUrl;
import static il.braritec.olatreiya.OlatReiyaTest.next;
import static il.braritec.olatreiya.OlatReiyaTest.open;
import static il.braritec.olatreiya.OlatReiyaTest.pane;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The reading screen: its section menu, its commentary pane and its banner. */
@RunWith(RobolectricTestRunner.class)
public class WebscreenTest {

	static final String COMMENTARY = ASSET + "olat-reiya.html";

	/**
	 * Runs the main-looper tasks that fall due within the next 400 ms; the tests expect anchor
	 * loads in the commentary pane only after this step.
	 */
	static void idle400() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void sectionMenuLoadsTheChosenPlace() {
		Webscreen screen = open(5, 0);
		WebView text = pane(screen, R.id.web_container);
		// A long press on the text pane opens a dialog listing the page's section names, here
		// simanim06 for group 5.
		screen.onLongClick(text);
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog
				.getLatestAlertDialog());
		assertArrayEquals(screen.getResources().getStringArray(
				R.array.simanim06), menu.getItems());
		// Item 1 loads anchor HtmpReportNum0001_L2 on the same page.
		menu.clickOnItem(1);
		assertEquals(ASSET + "06.html#HtmpReportNum0001_L2",
				lastUrl(screen, R.id.web_container));

		// The menu key opens the same list again as a new dialog.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(second.isShowing());
		shadowOf(second).clickOnItem(0);
		assertEquals(ASSET + "06.html#HtmpReportNum0000_L2",
				lastUrl(screen, R.id.web_container));
	}

	@Test
	public void indexFromTenIsPaddedToFourDigits() {
		// Child 12 gives anchor 0012, so the position is zero-padded to four digits past nine as
		// well.
		assertEquals(ASSET + "02.html#HtmpReportNum0012_L2",
				lastUrl(open(1, 12), R.id.web_container));
	}

	@Test
	public void commentaryLinksLoadPageThenPlace() {
		Webscreen screen = open(0, 0);
		WebView text = pane(screen, R.id.web_container);
		WebView comment = pane(screen, R.id.web_container1);
		WebViewClient links = shadowOf(text).getWebViewClient();

		// The app handles the link and returns true; the commentary pane first gets the page
		// without its anchor.
		assertEquals(true, links.shouldOverrideUrlLoading(text, COMMENTARY
				+ "#05"));
		assertEquals(COMMENTARY, shadowOf(comment).getLastLoadedUrl());
		// The anchor URL loads only after the page reports 100 percent and 400 ms pass.
		shadowOf(comment).getWebChromeClient().onProgressChanged(comment, 100);
		idle400();
		assertEquals(COMMENTARY + "#05", shadowOf(comment).getLastLoadedUrl());

		links.shouldOverrideUrlLoading(text, COMMENTARY + "#07");
		// Once the page is loaded, a second anchor needs only the wait, with no new progress
		// callback.
		assertEquals(COMMENTARY + "#05", shadowOf(comment).getLastLoadedUrl());
		idle400();
		assertEquals(COMMENTARY + "#07", shadowOf(comment).getLastLoadedUrl());

		// After the pane moves to a blank page, a commentary link no longer loads anything there
		// within the wait.
		comment.loadUrl("about:blank");
		links.shouldOverrideUrlLoading(text, COMMENTARY + "#07");
		idle400();
		assertEquals("about:blank", shadowOf(comment).getLastLoadedUrl());

		// the next screen starts afresh; a link without '#' shows the top of its page
		screen = open(1, 0);
		text = pane(screen, R.id.web_container);
		comment = pane(screen, R.id.web_container1);
		links = shadowOf(text).getWebViewClient();
		// On the new screen, the first anchor link needs the progress callback again, because this
		// state is kept per screen.
		links.shouldOverrideUrlLoading(text, COMMENTARY + "#07");
		shadowOf(comment).getWebChromeClient().onProgressChanged(comment, 100);
		idle400();
		assertEquals(COMMENTARY + "#07", shadowOf(comment).getLastLoadedUrl());
		links.shouldOverrideUrlLoading(text, COMMENTARY);
		idle400();
		assertEquals(COMMENTARY, shadowOf(comment).getLastLoadedUrl());
		// Other asset pages load in the commentary pane at once.
		links.shouldOverrideUrlLoading(text, ASSET + "01.html");
		assertEquals(ASSET + "01.html", shadowOf(comment).getLastLoadedUrl());
	}

	@Test
	public void commentaryLoadErrorWarnsAndReloads() {
		Webscreen screen = open(0, 0);
		WebView text = pane(screen, R.id.web_container);
		WebView comment = pane(screen, R.id.web_container1);
		WebViewClient client = shadowOf(comment).getWebViewClient();
		// before any link: nothing to reload
		client.onReceivedError(comment, -2, "offline", COMMENTARY);
		// An error before any link leaves the pane as it was.
		assertEquals(COMMENTARY, shadowOf(comment).getLastLoadedUrl());
		shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text,
				COMMENTARY + "#03");
		comment.loadUrl(COMMENTARY + "#03");
		client.onReceivedError(comment, -2, "offline", COMMENTARY + "#03");
		// After a link with anchor #03, an error shows the retry toast and reloads the commentary
		// page without its anchor.
		assertEquals("אנא נסה שוב", ShadowToast.getTextOfLatestToast());
		assertEquals(COMMENTARY, shadowOf(comment).getLastLoadedUrl());
	}

	@Test
	public void bannerHidesOnFirstTouchAndOpensVendorPage() {
		Webscreen screen = open(0, 0);
		View banner = screen.findViewById(R.id.maintable);
		assertEquals(View.VISIBLE, banner.getVisibility());
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN on the text pane is enough to hide the banner.
		pane(screen, R.id.web_container).dispatchTouchEvent(MotionEvent
				.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, banner.getVisibility());

		screen.findViewById(R.id.imageButton1).performClick();
		// The banner button starts Webscreen2 inside the app, and its WebView is the first child
		// of the content frame.
		Webscreen2 vendor = next(screen, Webscreen2.class);
		FrameLayout content = vendor.findViewById(android.R.id.content);
		assertEquals("http://www.vendor.example", shadowOf(
				(WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

}
