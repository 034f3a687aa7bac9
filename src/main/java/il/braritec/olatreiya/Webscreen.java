/*
 * Shows a chapter page in a main WebView beside a second WebView pane, using three strings from
 * the launching intent: a base page URL, a child index and an array resource id. Links tapped in
 * the main view either open a Webscreen1 screen (report anchors) or load into the pane. The static
 * urlSplit holds the pane's current page and fragment, and restorePosition marks that the fragment
 * must be applied once that page finishes loading. A long click or the menu key shows a list built
 * from the array id in tgroup, and picking an item reloads the main view at that numbered anchor.
 * Most fields are static, so OlatReiya can set myturl and fontPref before starting this screen.
 */
package il.braritec.olatreiya;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.Toast;

public class Webscreen extends Activity implements View.OnLongClickListener,
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Default font size for the main view; the pane uses 80 percent of it, so 18 gives (int) 14.4
	 * = 14. OlatReiya.updateFontPrefs overwrites it from the preferences.
	 */
	public static int fontPref = 18;
	public static String tgroup = "";
	public static String surl = "";
	public static String turl = "";
	public static String olat_url = "";
	public static String url_olat_reiya = "";
	/**
	 * 1 means the pane has loaded a new page without its fragment, and its progress handler should
	 * still jump to urlSplit[1]. It is reset to 0 once that jump is scheduled.
	 */
	public static int restorePosition = 0;
	/**
	 * Anchor index the main view opens at: OlatReiya sets it to the tapped child position, or to 0
	 * for the monthly pages.
	 */
	public static int myturl = 0;
	public static int loading = 0;

	/**
	 * Page URL without fragment, and the fragment, of what the pane last showed. The value "0" in
	 * slot 0 matches no real link, so the next tap counts as a new page.
	 */
	public static String urlSplit[] = { "0", "1" };

	private static final String TAG = "Class Webscreen";

	private WebView mWebView;
	private FrameLayout mWebContainer;
	private WebView mWebView1;
	private FrameLayout mWebContainer1;
	/**
	 * The launcher must put its extra under this same key: base URL, child index as text, and
	 * array resource id as text.
	 */
	public static final String EXTRADATA = "";

	private TableLayout mTableLayout;
	// Set once the main view has jumped to its place, so that the jump's own load doesn't repeat it.
	private boolean mJumped = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds the content.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webscreen);

		View imageButton = this.findViewById(R.id.imageButton1);
		View textView1 = this.findViewById(R.id.textView1);
		View textView2 = this.findViewById(R.id.textView2);
		imageButton.setOnClickListener(this);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);

		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		Webscreen.surl = this.getIntent().getExtras()
				.getStringArray(EXTRADATA)[0];
		Webscreen.turl = surl
				+ this.getIntent().getExtras().getStringArray(EXTRADATA)[1];
		// tgroup is later parsed as an integer resource id in processMenu, so this third element
		// must be numeric text.
		Webscreen.tgroup = this.getIntent().getExtras()
				.getStringArray(EXTRADATA)[2];

		Log.i(TAG, " URL = " + turl);
		Log.i(TAG, " ARRAY = " + tgroup);

		mWebContainer = findViewById(R.id.web_container);
		// The WebViews are built in code and added to layout containers, which lets onDestroy
		// detach them before destroying them.
		mWebView = new WebView(getApplicationContext());

		mWebContainer1 = findViewById(R.id.web_container1);
		mWebView1 = new WebView(getApplicationContext());

		mWebView.setOnTouchListener(this);

		mWebContainer1.addView(mWebView1);

		// Handle link clicks in the main WebView: open report links in a new
		// screen, show other links in the second WebView
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				url_olat_reiya = url;
				// Report anchors open Webscreen1. For example, page.html#HtmpReportNum0003_L2
				// splits into "page.html" and "#HtmpReportNum0003_L2".
				if (url.contains("HtmpReportNum")) {
					Intent intent = new Intent(getApplicationContext(),
							Webscreen1.class);
					String[] extra_data = { "1", "", "3" };
					String[] temp;

					/*
					 * delimiter is the separator between every segment of the
					 * URL.
					 */
					String delimiter = "#";
					/* given string will be split by the delimiter */
					temp = url.split(delimiter);

					extra_data[0] = temp[0];
					extra_data[1] = "#" + temp[1];
					Webscreen1.urlSplit[0] = "0";
					Webscreen1.urlSplit[0] = "1";

					extra_data[2] = Integer.toString(R.array.simanim01);

					intent.putExtra(Webscreen1.EXTRADATA, extra_data);
					startActivity(intent);
				} else if (urlSplit[0].equals(url.split("#")[0])) {
					// Appending "#" and splitting with limit -1 gives "" when the link has no
					// fragment. For example, "a.htm#x#" gives "x", and "a.htm#" gives "". The pane
					// only reloads when the fragment differs.
					if (!urlSplit[1].equals((url + "#").split("#", -1)[1])) {
						urlSplit[1] = (url + "#").split("#", -1)[1];
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								mWebView1.loadUrl(url_olat_reiya);
							}
						}, 400);

						restorePosition = 0;
					}

				} else {
					// A new page loads without its fragment, and restorePosition makes the pane's
					// progress handler apply the fragment after the load ends.
					urlSplit[0] = url.split("#")[0];
					urlSplit[1] = (url + "#").split("#", -1)[1];
					Log.i(TAG, " URL[0] = " + urlSplit[0]);
					Log.i(TAG, " URL[1] = " + urlSplit[1]);
					mWebView1.loadUrl(urlSplit[0]);
					restorePosition = 1;
				}
				// Returning true keeps the main view on its own page for every link, since each
				// case is handled above.
				return true;
			}

		});

		// The webclient for mWebView1
		final Activity activity = this;
		mWebView1.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(activity, "אנא נסה שוב", Toast.LENGTH_LONG)
						.show();
				// When loading the last page at its fragment fails, reloads the page without it.
				if (failingUrl.startsWith(urlSplit[0] + "#")) {
					mWebView1.loadUrl(urlSplit[0]);
				}
			}
		});

		mWebContainer.addView(mWebView);

		WebSettings wset = mWebView.getSettings();
		wset.setDefaultFontSize(fontPref);
		// Only the main view has JavaScript enabled.
		wset.setJavaScriptEnabled(true);

		WebSettings wset1 = mWebView1.getSettings();
		wset1.setDefaultFontSize((int) (fontPref * 0.8));

		mWebView.setOnLongClickListener(this);
		// On API 18 and up the anchored URL loads at once. Older versions load the plain page, and
		// the progress handler calls doMenu the first time it reaches 100.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			this.doMenu(mWebView, myturl);
		} else {
			mWebView.loadUrl(surl);
		}
		mWebView1.loadUrl(getResources().getString(R.string.olat_reiya_url));
		// The pane starts on the plain page: the last screen's link no longer applies.
		urlSplit[0] = "0";

		// Activities and WebViews measure progress with different scales.
		// The progress meter will automatically be updated as the page loads.
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				activity.setTitle("Loading...");
				// A WebView reports progress from 0 to 100, while the window progress bar runs
				// from 0 to 10000.
				activity.setProgress(progress * 100);

				if (progress == 100) {

					activity.setTitle(R.string.app_name);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
							&& !mJumped) {
						mJumped = true;
						doMenu(mWebView, myturl);
					}

					activity.setTitle(R.string.app_name);
				}
			}
		});

		mWebView1.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				activity.setTitle("Loading...");
				activity.setProgress(progress * 100);

				if (progress == 100) {
					activity.setTitle(R.string.app_name);
					// The "htm" test skips the "0" placeholder. Clearing restorePosition stops the
					// fragment load's own completion from scheduling it again.
					if (urlSplit[0].contains("htm") && restorePosition == 1) {
						Log.i(TAG, " restorePosition1=1 ");
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								mWebView1
										.loadUrl(urlSplit[0] + "#" + urlSplit[1]);
							}
						}, 400);
						restorePosition = 0;
					}
				}
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	public void onClick(View v) {

		Intent intent = new Intent(getApplicationContext(), Webscreen2.class);

		startActivity(intent);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	}

	public boolean onLongClick(View v) {
		processMenu(v);
		return true;
	}

	// handle event when menu key is pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			// process display the menu
			processMenu(mWebView);
			handled = true;
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;

	}

	/**
	 * Pads the index to four digits: 7 gives #HtmpReportNum0007_L2, 42 gives 0042 and 123 gives
	 * 0123.
	 */
	private void doMenu(View v, int index) {
		// cast Android view to a WebView
		if (index < 10) {
			((WebView) v).loadUrl(surl + "#HtmpReportNum000" + index + "_L2");
		} else if (index < 100) {
			((WebView) v).loadUrl(surl + "#HtmpReportNum00" + index + "_L2");
		} else {
			((WebView) v).loadUrl(surl + "#HtmpReportNum0" + index + "_L2");
		}
	}

	private void processMenu(final View v) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.processMenu_title)
				.setItems(Integer.parseInt(tgroup),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								doMenu(v, which);
							}
						}).show();
	}

	public boolean onTouch(View view, MotionEvent event) {

		// Touching the main view hides the table layout. Returning false lets the WebView still
		// handle the touch.
		mTableLayout = findViewById(R.id.maintable);
		mTableLayout.setVisibility(View.GONE);

		return false;
	}

	/**
	 * Clears the given view's cache and history, then reopens the anchor list for it. v must be a
	 * WebView, or the casts throw.
	 */
	public void onResume(View v) {

		((WebView) v).clearCache(true);

		processMenu(v);
		Log.i(TAG, " resumed");
		((WebView) v).clearHistory();
	}

	protected void onDestroy() {
		Log.i(TAG, " destroyed");
		super.onDestroy();

		// Detaches the WebViews from their containers before destroying them.
		mWebContainer.removeAllViews();
		mWebContainer1.removeAllViews();
		mWebView1.destroy();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.destroy();
		// The destroyed view is dropped so that this activity no longer holds it.
		mWebView = null;
		finish();
		System.gc();
	}

}
