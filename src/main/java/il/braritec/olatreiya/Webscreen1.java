package il.braritec.olatreiya;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.Toast;

/**
 * Opened from report links: loads surl, then jumps to the fragment in turl. The second view
 * behaves as in Webscreen.
 */
public class Webscreen1 extends Activity implements View.OnClickListener {

	public static int fontPref = 18;
	public static String tgroup = "";
	public static String surl = "";
	public static String turl = "";
	public static String olat_url = "";
	public static String url_olat_reiya = "";
	public static int restorePosition = 0;

	public static String urlSplit[] = { "0", "1" };

	public static int myturl = 0;

	private static final String TAG = "Class Webscreen";

	private WebView mWebView;
	private FrameLayout mWebContainer;
	private WebView mWebView1;
	private FrameLayout mWebContainer1;
	public static final String EXTRADATA = "";

	private TableLayout mTableLayout;
	// Set once the main view has jumped to its place, so that the jump's own load doesn't repeat it.
	private boolean mJumped = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webscreen);

		View imageButton = this.findViewById(R.id.imageButton1);
		imageButton.setOnClickListener(this);

		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		Webscreen1.surl = this.getIntent().getExtras()
				.getStringArray(EXTRADATA)[0];
		// Here turl is the "#..." fragment on its own, not appended to surl as in Webscreen.
		Webscreen1.turl = this.getIntent().getExtras()
				.getStringArray(EXTRADATA)[1];
		Webscreen1.tgroup = this.getIntent().getExtras()
				.getStringArray(EXTRADATA)[2];

		Log.i(TAG, " URL = " + turl);
		Log.i(TAG, " ARRAY = " + tgroup);

		mWebContainer = findViewById(R.id.web_container);
		mWebView = new WebView(getApplicationContext());

		mWebContainer1 = findViewById(R.id.web_container1);
		mWebView1 = new WebView(getApplicationContext());

		mWebContainer.addView(mWebView);
		mWebContainer1.addView(mWebView1);

		// The table is hidden from the start. Webscreen hides it only on the first touch.
		mTableLayout = findViewById(R.id.maintable);
		mTableLayout.setVisibility(View.GONE);

		// Handle link clicks in the main WebView: open report links in a new
		// screen, show other links in the second WebView
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				url_olat_reiya = url;
				// A report link opens another Webscreen1 on top of this one, with the same
				// three-element layout.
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

					// temp[1] requires a '#' in the URL, or indexing throws.
					extra_data[0] = temp[0];
					extra_data[1] = "#" + temp[1];
					extra_data[2] = Integer.toString(R.array.simanim01);

					intent.putExtra(Webscreen1.EXTRADATA, extra_data);
					startActivity(intent);
				} else if (urlSplit[0].equals(url.split("#")[0])) {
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
					// New page: load it without the fragment. restorePosition = 1 makes the
					// progress handler jump to the fragment afterwards.
					urlSplit[0] = url.split("#")[0];
					urlSplit[1] = (url + "#").split("#", -1)[1];
					Log.i(TAG, " URL[0] = " + urlSplit[0]);
					Log.i(TAG, " URL[1] = " + urlSplit[1]);
					mWebView1.loadUrl(urlSplit[0]);
					restorePosition = 1;
				}
				// Returning true keeps mWebView from navigating by itself.
				return true;
			}

		});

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

		WebSettings wset = mWebView.getSettings();
		wset.setDefaultFontSize(fontPref);

		WebSettings wset1 = mWebView1.getSettings();
		// 80% of the font size, truncated: 18 gives 14.
		wset1.setDefaultFontSize((int) (fontPref * 0.8));

		// JavaScript is enabled only for the main view.
		wset.setJavaScriptEnabled(true);

		mWebView.loadUrl(surl);
		mWebView1.loadUrl(getResources().getString(R.string.olat_reiya_url));
		// The pane starts on the plain page: the last screen's link no longer applies.
		urlSplit[0] = "0";

		/*
		 * Activities and WebViews measure progress with different scales. The
		 * progress meter will automatically be updated as the page loads.
		 */
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {

				activity.setTitle("Loading...");
				// WebView reports 0..100 but window progress runs 0..10000, hence the factor 100.
				activity.setProgress(progress * 100);

				if (progress == 100) {
					// When the first load completes, loads surl + turl once, for example
					// page.html#HtmpReportNum0003_L2.
					if (!mJumped) {
						mJumped = true;
						doMenu(mWebView, turl);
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
					// After a new page loads, jump to the stored fragment. The reset stops a
					// repeat jump.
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

	/**
	 * Plain concatenation, so index must already start with '#'.
	 */
	private void doMenu(View v, String index) {
		// cast Android view to a WebView
		((WebView) v).loadUrl(surl + index);
	}

	public void onClick(View v) {
		Uri url = Uri.parse("http://www.vendor.example");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, url);
		startActivity(browserIntent);
	}

	/**
	 * Takes a View, so this is not the lifecycle onResume() and runs only when called directly.
	 */
	public void onResume(View v) {

		((WebView) v).clearCache(true);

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
		mWebView = null;
		finish();
		System.gc();
	}

}
