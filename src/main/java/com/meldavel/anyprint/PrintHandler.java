package com.meldavel.anyprint;

import android.content.Context;
import android.net.Uri;
import android.support.v4.print.PrintHelper;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.FileNotFoundException;

// Prints text through a WebView and images through PrintHelper.

class PrintHandler {
    private static final String TAG = "PrintHandler";
    private Context mContext = null;
    private PrintEvents mHandler = null;
    // The page, held while it loads and prints.
    private WebView mWebView = null;

    interface PrintEvents {
        void onPrintWebView(String jobname, WebView webView);
    }

    PrintHandler(Context context, PrintEvents callback) {
        mContext = context;
        mHandler = callback;
    }

    /**
     * Null text does nothing. The title, and text marked as HTML, go into the markup as given.
     */
    void handleSendText(String title, String text, boolean isHtml) {
        if(text != null) {
            WebView webView = newPrintingWebView(R.string.print_text_jobname);
            // Plain text is escaped, and its newlines, spaces and tabs are converted so its layout is kept.
            String body = (isHtml) ? text : "<p>" + Html.escapeHtml(text).replace("&#10;", "<br/>").replace(" ","&nbsp;").replace("&#9;", "&nbsp;&nbsp;&nbsp;&nbsp;") + "</p>";
            String document = "<html><body>" + "<h2>" + title + "</h2>" + body + "</body></html>";

            webView.loadDataWithBaseURL(null, document, "text/HTML", "UTF-8", null);
        }
    }

    void handleSendUrl(String url) {
        newPrintingWebView(R.string.print_url_jobname).loadUrl(url);
    }

    private WebView newPrintingWebView(final int jobNameId) {
        WebView webView = mWebView = new WebView(mContext);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                // The job starts only after the page finishes loading, so it prints the
                // document loaded into this WebView.
                mHandler.onPrintWebView(mContext.getString(jobNameId), view);
            }
        });
        return webView;
    }

    void handleSendImage(String jobName, Uri imageUri, int scaleMode, int orientation) {
        PrintHelper photoPrinter = new PrintHelper(mContext);
        photoPrinter.setScaleMode(scaleMode);
        photoPrinter.setOrientation(orientation);
        try {
            photoPrinter.printBitmap(jobName, imageUri);
        } catch(FileNotFoundException e) {
            // A missing image is only logged, so no print job or callback follows.
            Log.e(TAG, "handleSendImage: File not found: " + e.getMessage() );
        }
    }

}
