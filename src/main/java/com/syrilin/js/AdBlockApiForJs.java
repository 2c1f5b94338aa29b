/*
 * Gives page scripts a bridge object through which they report a count of blocked ads, which
 * AdBlockManager keeps as a per-page figure and as a running total; the log and showSource hooks
 * do nothing.
 */
package com.syrilin.js;

import android.webkit.JavascriptInterface;

import com.veltetor.webview_checkmode.BrowserWebView;
import com.veltetor.js.adblock.AdBlockManager;

public class AdBlockApiForJs {

	// 为JS添加的方法名字
		public static final String JS_INTERFACE_NAME = "zteAdb";
		
		private BrowserWebView view;
		public AdBlockApiForJs(BrowserWebView view) {
			super();
			this.view = view;
		}
		
		@JavascriptInterface
		public void showAdbNumber(String number)
		{
			int num =0;
			try
			{
				num = Integer.parseInt(number);
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
			
			// A report that fails to parse or is not positive saves nothing, and a report is taken
			// only while the stored single count reads 0.
			if(num > 0 &&0 ==AdBlockManager.getCalculateNumber("single_calculate"))
			{
			
				AdBlockManager.saveCalculateNumber(num,"single_calculate");
			
				AdBlockManager.saveCalculateNumber(AdBlockManager.getCalculateNumber("all_calculate") + num, "all_calculate");
			}
		
		}
		
		@JavascriptInterface
		public void log(String message)
		{
		}
		
		@JavascriptInterface
		public void showSource(String source)
		{
		}

}
