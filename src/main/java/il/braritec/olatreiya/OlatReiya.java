package il.braritec.olatreiya;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class OlatReiya extends ExpandableListActivity {

	private Intent intent;

	private static final String TAG = "Class SiddurSefard";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Get the ExpandableListView created in the layout
		ExpandableListView expList = getExpandableListView();
		expList.setOnChildClickListener(this);

		// Create a List Adapter with the group and child lists
		SimpleExpandableListAdapter expListAdapter = new SimpleExpandableListAdapter(
				this, createGroupList(), // Creating group List.
				R.layout.group_row, // Group item layout XML.
				new String[] { "Group Item" }, // the key of group item.
				new int[] { R.id.row_name }, // ID of each group item.-Data
												// under the key goes into this
												// TextView.
				createChildList(), // childData describes second-level entries.
				R.layout.child_row, // Layout for sub-level entries(second
									// level).
				new String[] { "Sub Item" }, // Keys in childData maps to
												// display.
				new int[] { R.id.grp_child } // Data under the keys above go
												// into these TextViews.
		);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;

		// Puts the expand indicator near the right edge, 50 to 10 density units in. For example,
		// width 480 at density 1.5 gives bounds 405..465.
		expList.setIndicatorBounds(width - getPixelsFromDips(50),
				width - getPixelsFromDips(10));

		setListAdapter(expListAdapter);

		updateFontPrefs();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	/**
	 * Scales a dp value by screen density, rounded to the nearest int: 50 at density 1.5 gives 75.
	 */
	public int getPixelsFromDips(float dips) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dips * scale + 0.5f);
	}

	// Create Group List data.
	private List createGroupList() {

		ArrayList result = new ArrayList();

		final String[] subjectsArray = getResources().getStringArray(
				R.array.subjects);

		// Starts at 1, so subjects[0] never becomes a group and group position p shows subjects[p
		// + 1]. The loop in createChildList must start at the same index, or the children shift to
		// the wrong group.
		for (int i = 1; i < subjectsArray.length; i++) {
			HashMap m = new HashMap();
			m.put("Group Item", subjectsArray[i]);
			result.add(m);

		}
		return result;
	}// createGroupList() end.

	// Create a Child list data.
	private List createChildList() {
		ArrayList result = new ArrayList();

		final String[] subjectsArray = getResources().getStringArray(
				R.array.subjects);

		// Child list k is added at the same index as group k. Group position p reads the array
		// whose id is the base plus p.
		for (int i = 1; i < subjectsArray.length; i++) {

			// child arrays are consecutive resource ids, one per subject
			final String[] simanimArray = getResources().getStringArray(
					R.array.simanim01 + i - 1);
			ArrayList secList = new ArrayList();
			for (int n = 0; n < simanimArray.length; n++) {
				HashMap child = new HashMap();
				child.put("Sub Item", simanimArray[n]);
				secList.add(child);
			}
			result.add(secList);
		}
		return result;
	}// createChildList end.

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// create the menu
		menu.add(0, 1, 0, R.string.settings).setIcon(
				R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		intent = new Intent(this, Webscreen.class);

		// Layout read by Webscreen: [0] asset URL, [1] child index as text, [2] resource id of the
		// array listing this group's anchors.
		String[] extra_data = { "1", "", "3" };

		// Group position 39 picks its asset from the child position (child 0 opens
		// tehilim-month-1.html) and always starts at anchor 0.
		if (groupPosition == 39) {
			extra_data[0] = "file:///android_asset/tehilim-month-"
					+ (childPosition + 1) + ".html";
			extra_data[1] = Integer.toString(0);
			Webscreen.myturl = 0;
			extra_data[2] = Integer.toString(R.array.simanim01 + groupPosition
					+ childPosition + 1);
		} else if (groupPosition < 9) {
			// Positions 0 to 8 get a zero-padded name (0 opens 01.html, 8 opens 09.html). Position
			// 9 and above use the bare number, so 9 opens 10.html.
			extra_data[0] = "file:///android_asset/0" + (groupPosition + 1)
					+ ".html";
			extra_data[1] = Integer.toString(childPosition);
			// Static read by Webscreen.onCreate to pick the starting anchor, so it must be set
			// before startActivity.
			Webscreen.myturl = childPosition;
			extra_data[2] = Integer.toString(R.array.simanim01 + groupPosition);
		} else {

			extra_data[0] = "file:///android_asset/" + (groupPosition + 1)
					+ ".html";
			extra_data[1] = Integer.toString(childPosition);
			Webscreen.myturl = childPosition;
			extra_data[2] = Integer.toString(R.array.simanim01 + groupPosition);

		}

		intent.putExtra(Webscreen.EXTRADATA, extra_data);
		Log.i(TAG, "URL = " + intent.getStringArrayExtra(Webscreen.EXTRADATA)[0]);
		Log.i(TAG, "ARRAY = " + intent.getStringArrayExtra(Webscreen.EXTRADATA)[2]);
		startActivity(intent);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the font on every return, so a change made in Prefs applies to the next screen
		// opened.
		updateFontPrefs();
		Log.i(TAG, "resumed");
		intent = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// switching our preferences
		case 1:
			i = new Intent(this, Prefs.class);
			startActivity(i);
			return true;
		default:
		}
		return false;
	}

	public void updateFontPrefs() {

		// parseInt throws NumberFormatException if the stored font value is not numeric.
		Webscreen.fontPref = Integer.parseInt(Prefs
				.getFont(getApplicationContext()));
		Webscreen1.fontPref = Integer.parseInt(Prefs
				.getFont(getApplicationContext()));

	}

}
