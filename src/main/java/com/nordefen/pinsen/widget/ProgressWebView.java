/*
 * Overlays a thin horizontal progress bar on top of the page and drives it from the page-load
 * progress.
 */
package com.nordefen.pinsen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private ProgressBar mProgressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView.LayoutParams take width, height, x and y, which places the bar at the top-left
		// corner. Its 3 dp height is 6 px at density 2.
		mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
		addView(mProgressBar);
		// With a WebViewClient set, links load inside this view instead of being handed to another
		// app.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides once loading reaches 100 and shows again when a new load reports
				// less.
				mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				mProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
