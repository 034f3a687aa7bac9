/*
 * Robolectric tests for Webscreen1, the screen a cross-reference link starts. They open a reading
 * screen with OlatReiyaTest.open, feed a URL to its text pane's WebViewClient and follow the
 * started intent. They check three things. First, the page loads and its anchor loads only once
 * loading completes. Second, commentary links and load errors drive the second pane. Third, the
 * banner starts a browser view intent.
 */
package il.braritec.olatreiya;

import static il.braritec.olatreiya.OlatReiyaTest.ASSET;
import static il.braritec.olatreiya.OlatReiyaTest.lastUrl;
import static il.braritec.olatreiya.OlatReiyaTest.next;
import static il.braritec.olatreiya.OlatReiyaTest.open;
import static il.braritec.olatreiya.OlatReiyaTest.pane;
import static il.braritec.olatreiya.WebscreenTest.COMMENTARY;
import static il.braritec.olatreiya.WebscreenTest.idle400;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cross-references: the screen that a link holding HtmpReportNum opens. */
@RunWith(RobolectricTestRunner.class)
public class Webscreen1Test {

	/**
	 * A link into page 03.html at anchor 0001; the new screen receives the page and the anchor
	 * separately.
	 */
	static final String CROSS = ASSET + "03.html#HtmpReportNum0001_L2";

	static Webscreen1 follow(Activity screen, String url) {
		WebView text = pane(screen, R.id.web_container);
		// Calling shouldOverrideUrlLoading directly acts as a tap on a link in the text pane.
		shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, url);
		return next(screen, Webscreen1.class);
	}

	@Test
	public void crossReferenceOpensPageThenPlace() {
		Webscreen1 screen = follow(open(1, 0), CROSS);
		// The extra keeps the page and the anchor apart, with the anchor keeping its '#', followed
		// by a section array id as text.
		assertArrayEquals(new String[] { ASSET + "03.html",
				"#HtmpReportNum0001_L2", Integer.toString(R.array.simanim01) },
				screen.getIntent().getStringArrayExtra(Webscreen1.EXTRADATA));
		// The banner starts hidden on this screen.
		assertEquals(View.GONE, screen.findViewById(R.id.maintable)
				.getVisibility());
		WebView text = pane(screen, R.id.web_container);
		// Until loading reports 100 percent, only the bare page is loaded, not the anchor.
		assertEquals(ASSET + "03.html", shadowOf(text).getLastLoadedUrl());
		assertEquals(COMMENTARY, lastUrl(screen, R.id.web_container1));
		shadowOf(text).getWebChromeClient().onProgressChanged(text, 100);
		// Progress 100 then loads the full URL, so the WebView lands on the anchor.
		assertEquals(CROSS, shadowOf(text).getLastLoadedUrl());
		// the jump's own load (marked by a blank load) doesn't jump again
		text.loadUrl("about:blank");
		shadowOf(text).getWebChromeClient().onProgressChanged(text, 100);
		assertEquals("about:blank", shadowOf(text).getLastLoadedUrl());

		// and from there on to the next cross-reference
		Webscreen1 further = follow(screen, ASSET
				+ "04.html#HtmpReportNum0000_L2");
		// A Webscreen1 started from another Webscreen1 again loads only the bare page first.
		assertEquals(ASSET + "04.html", lastUrl(further, R.id.web_container));
	}

	@Test
	public void commentaryLinksWithAndWithoutPlace() {
		Webscreen1 screen = follow(open(0, 0), CROSS);
		WebView text = pane(screen, R.id.web_container);
		WebView comment = pane(screen, R.id.web_container1);
		WebViewClient links = shadowOf(text).getWebViewClient();
		// before any link: a load error has nothing to reload
		shadowOf(comment).getWebViewClient().onReceivedError(comment, -2,
				"offline", COMMENTARY);
		assertEquals(COMMENTARY, shadowOf(comment).getLastLoadedUrl());

		// A commentary link with an anchor loads only after progress 100 and a 400 ms wait, as on
		// Webscreen.
		links.shouldOverrideUrlLoading(text, COMMENTARY + "#05");
		shadowOf(comment).getWebChromeClient().onProgressChanged(comment, 100);
		idle400();
		assertEquals(COMMENTARY + "#05", shadowOf(comment).getLastLoadedUrl());
		// A link without '#' shows the top of the commentary page after the wait.
		links.shouldOverrideUrlLoading(text, COMMENTARY);
		idle400();
		assertEquals(COMMENTARY, shadowOf(comment).getLastLoadedUrl());
		// A link to any other asset page loads in the commentary pane at once, with no wait.
		links.shouldOverrideUrlLoading(text, ASSET + "01.html");
		assertEquals(ASSET + "01.html", shadowOf(comment).getLastLoadedUrl());

		// the next cross-reference screen starts afresh
		Webscreen1 further = follow(screen, CROSS);
		text = pane(further, R.id.web_container);
		comment = pane(further, R.id.web_container1);
		// On a fresh screen, an asset link still goes straight to the commentary pane.
		shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text,
				ASSET + "01.html");
		assertEquals(ASSET + "01.html", shadowOf(comment).getLastLoadedUrl());
	}

	@Test
	public void bannerImageOpensVendorPageInBrowser() {
		Webscreen1 screen = follow(open(0, 0), CROSS);
		// Unlike Webscreen, whose banner starts Webscreen2, this banner hands the vendor page to
		// an outside viewer through ACTION_VIEW.
		screen.findViewById(R.id.imageButton1).performClick();
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.vendor.example", browser.getDataString());
	}

}
