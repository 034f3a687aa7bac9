/*
 * Robolectric tests for the contents list OlatReiya. They build the list, tap entries through
 * onChildClick and follow the intent it starts into a Webscreen. They then check that intent's
 * extra array and the URLs loaded in the screen's two WebView panes. WebscreenTest and
 * Webscreen1Test import the static helpers next, open, pane and lastUrl, so changing those helpers
 * affects those classes as well.
 */
package il.braritec.olatreiya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The contents list and what its entries and its menu open. */
@RunWith(RobolectricTestRunner.class)
public class OlatReiyaTest {

	/**
	 * Prefix of every page URL the tests expect: pages are asset files, so a section URL is this
	 * prefix plus a name such as 04.html.
	 */
	static final String ASSET = "file:///android_asset/";

	/** Builds the activity that the given one started last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the newest pending intent off the shadow's queue, so each
		// started screen can be fetched only once. It returns null when nothing was started, and
		// the next line then throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Passing the captured intent makes getIntent() on the new screen return it, so its extras
		// reach the screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the contents list, taps a child and opens the Webscreen that it starts. */
	static Webscreen open(int group, int child) {
		OlatReiya list = Robolectric.buildActivity(OlatReiya.class).setup()
				.get();
		// Only the group and child positions matter to these tests; the view is null and the id is
		// 0.
		list.onChildClick(list.getExpandableListView(), null, group, child, 0);
		return next(list, Webscreen.class);
	}

	/** The WebView in a pane of Webscreen or Webscreen1. */
	static WebView pane(Activity screen, int container) {
		// The WebView must be the first child of the container frame, or this cast fails.
		return (WebView) ((FrameLayout) screen.findViewById(container))
				.getChildAt(0);
	}

	static String lastUrl(Activity screen, int container) {
		return shadowOf(pane(screen, container)).getLastLoadedUrl();
	}

	@Test
	public void listsSubjectsWithTheirChildren() {
		OlatReiya app = Robolectric.buildActivity(OlatReiya.class).setup()
				.get();
		ExpandableListAdapter list = app.getExpandableListAdapter();
		String[] subjects = app.getResources().getStringArray(R.array.subjects);
		assertEquals(40, list.getGroupCount());
		// Group 0 shows subjects[1] and group 39 shows subjects[40], so the array has one entry
		// ahead of the 40 subjects.
		assertEquals(subjects[1], ((Map) list.getGroup(0)).get("Group Item"));
		assertEquals(subjects[40], ((Map) list.getGroup(39)).get("Group Item"));
		assertEquals(2, list.getChildrenCount(4));
		assertEquals(30, list.getChildrenCount(39));
		assertEquals("יום 30", ((Map) list.getChild(39, 29)).get("Sub Item"));
	}

	@Test
	public void sectionOpensItsPageAtTheChosenPlace() {
		Webscreen screen = open(3, 1);
		// The extra holds the page URL, the child position as text and the section array id. Group
		// 3 gives page 04.html, the group plus one written as two digits.
		assertArrayEquals(new String[] { ASSET + "04.html", "1",
				Integer.toString(R.array.simanim04) }, screen.getIntent()
				.getStringArrayExtra(Webscreen.EXTRADATA));
		// Child 1 becomes the anchor HtmpReportNum0001_L2, while the commentary pane opens
		// olat-reiya.html.
		assertEquals(ASSET + "04.html#HtmpReportNum0001_L2",
				lastUrl(screen, R.id.web_container));
		assertEquals(ASSET + "olat-reiya.html",
				lastUrl(screen, R.id.web_container1));

		// Group 9, child 0 checks a two-digit page name, 10.html, and the anchor 0000.
		assertEquals(ASSET + "10.html#HtmpReportNum0000_L2",
				lastUrl(open(9, 0), R.id.web_container));
	}

	@Test
	public void monthDayOpensItsTehilimPage() {
		Webscreen screen = open(39, 4);
		assertEquals(Integer.toString(R.array.simanim45), screen.getIntent()
				.getStringArrayExtra(Webscreen.EXTRADATA)[2]);
		assertEquals(ASSET + "tehilim-month-5.html#HtmpReportNum0000_L2",
				lastUrl(screen, R.id.web_container));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void fontChosenInSettingsReachesTheNextScreen() {
		ActivityController<OlatReiya> controller = Robolectric
				.buildActivity(OlatReiya.class).setup();
		OlatReiya app = controller.get();
		// Menu item id 1 is the settings entry that starts Prefs.
		app.onOptionsItemSelected(new RoboMenuItem(1));
		Prefs prefs = next(app, Prefs.class);
		((ListPreference) prefs.findPreference("font")).setValue("26");
		// The list reads the font only on resume, so without this the next screen would still get
		// the old size.
		controller.pause().resume();

		app.onChildClick(app.getExpandableListView(), null, 0, 0, 0);
		Webscreen screen = next(app, Webscreen.class);
		// Only the text pane takes the chosen 26; the commentary pane stays at 20.
		assertEquals(26, pane(screen, R.id.web_container).getSettings()
				.getDefaultFontSize());
		assertEquals(20, pane(screen, R.id.web_container1).getSettings()
				.getDefaultFontSize());
	}

}
