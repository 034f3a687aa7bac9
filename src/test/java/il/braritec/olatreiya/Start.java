/*
 * Prints each subject of the contents list, followed by its children indented with a tab, to give
 * a quick look at the list the app builds under Robolectric; it asserts nothing.
 */
package il.braritec.olatreiya;

import android.widget.ExpandableListAdapter;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints its contents list: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		OlatReiya app = Robolectric.buildActivity(OlatReiya.class).setup()
				.get();
		ExpandableListAdapter list = app.getExpandableListAdapter();
		for (int g = 0; g < list.getGroupCount(); g++) {
			System.out.println(((Map) list.getGroup(g)).get("Group Item"));
			for (int c = 0; c < list.getChildrenCount(g); c++) {
				System.out.println("\t"
						+ ((Map) list.getChild(g, c)).get("Sub Item"));
			}
		}
	}

}
