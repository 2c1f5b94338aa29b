// Stand-in for lzyzsd JsBridge (com.github.lzyzsd.jsbridge.BridgeWebViewClient), not on Maven
// Central. Catches the bridge's "yy://" URLs, injects the page script when a page finishes and
// then delivers the messages sent before that. Subclasses get onCustomShouldOverrideUrlLoading
// for other URLs and onCustomPageFinishd after the bridge is ready.
package com.github.lzyzsd.jsbridge;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            String decoded = url;
            try {
                decoded = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            webView.handlerReturnData(decoded);
            return true;
        } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            return true;
        }
        if (onCustomShouldOverrideUrlLoading(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script comes from the BRIDGE_JS string here, where the real client loads it from the
        // WebViewJavascriptBridge.js asset.
        BridgeUtil.webViewLoadBridgeJs(view);
        List<Message> startup = webView.getStartupMessage();
        if (startup != null) {
            for (Message m : startup) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
        onCustomPageFinishd(view, url);
    }

    protected void onCustomPageFinishd(WebView view, String url) {
    }
}
