package il.braritec.olatreiya;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Opened from the banner of Webscreen: shows the vendor page, the one that Webscreen1's banner
 * opens in a browser.
 */
public class Webscreen2 extends Activity {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.loadUrl("http://www.vendor.example");
	}

}
