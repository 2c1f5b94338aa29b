package com.veltetor.setting;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.veltetor.R;
import com.veltetor.utils.ConnectivityUtil;
import com.veltetor.utils.Handlers;
import com.veltetor.feedback.DropDownListView;
import com.veltetor.feedback.FeedbackAdapter;
import com.veltetor.feedback.FeedbackInfo;
import com.veltetor.feedback.NetworkChecker;
import com.veltetor.feedback.PostMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.e;
import okhttp3.z;

/**
 * 我的/问题反馈 ---> 我的反馈
 */
public class MyFeedBackActivity extends SlidingActivity implements Handlers.ResultCallback {
	/**
	 * Message codes read by handlerMessage; code 0, used for parse and request failures, has no
	 * constant and shows the no-network layout.
	 */
	private final static int LOADING_SUCCESS_CODE = 1;
	private final static int LOADING_MORE_SUCCESS_CODE = 2;
	private final static int NO_MORE_DATA_CODE = 3;
	private final static int ERROR_LOAD_CODE = 4;
	private final static int NO_FEEDBACK_CODE = 5;

	String androidId = "";
	private Handlers.FeedbackHandler feedbackHandler;
	private FeedbackInfo feedbackInfo;
	private DropDownListView feedbackList;
	private FeedbackAdapter feedbackAdapter;
	/**
	 * Start index for the next page, taken from the server's nextindex; a value of 0 makes the
	 * footer report that there is no more data instead of sending a request. For example, a first
	 * page returning nextindex 20 makes the next request send startindex 20.
	 */
	int nextIndex;
	RelativeLayout noDataLayout = null;
	TextView noNetMsg = null;
	Button retryButton = null;
	ProgressDialog progressDialog = null;
	View commitingView = null;
	View placeholderView = null;
	Button spareButton = null;
	private final String placeholderText = "";
	private final String appId = "3";
	String requestUrl = "";
	RelativeLayout noFeedbackLayout = null;
	ImageView noFeedbackImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
		setSystemBarTint(this);
		createMask();
		// Without a connection the error layout replaces the loading view and no request is made;
		// FirstPageLoader.run is called directly, so it runs on this thread, and results come back
		// only through the messages its callback sends to feedbackHandler.
		if (!ConnectivityUtil.isNetworkAvailable(false)) {
			showNoNetwork();
			hideLoading();
		} else {
			new FirstPageLoader().run();
		}

	}

	private void initViews() {
		// Sent as mobileid with every page request, which selects the feedback entries for this
		// device.
		androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		feedbackHandler = new Handlers.FeedbackHandler(this);
		noDataLayout = (RelativeLayout) findViewById(R.id.feedback_no_data_suggest);
		noNetMsg = (TextView) findViewById(R.id.have_no_net_msg);
		retryButton = (Button) findViewById(R.id.have_no_net_retry);
		noFeedbackLayout = (RelativeLayout) findViewById(R.id.no_feedback_layout);
		noFeedbackImage = (ImageView) findViewById(R.id.no_feedback_img);
		{
			View viewTitle =  findViewById(R.id.abs_title);
			if(viewTitle != null)
				((TextView) viewTitle).setText(R.string.feedback_my);
		}
		feedbackList = (DropDownListView) findViewById(R.id.lv_feedback);
		// Sets up a footer that is tapped to load more, with loading on reaching the bottom and
		// the drop-down style turned off.
		feedbackList.setDropDownStyle(false);
		feedbackList.setOnBottomStyle(true);
		feedbackList.setAutoLoadOnBottom(false);
		feedbackList.setFooterDefaultText("查看更多留言");
		feedbackList.setFooterLoadingText("");
		feedbackList.onBottomComplete();
		feedbackList.getFooterButton().setTextColor(Color.parseColor(placeholderText));
		showLoading();
		feedbackList.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkChecker.isNetworkConnected(MyFeedBackActivity.this)) {
					Toast.makeText(MyFeedBackActivity.this, "", Toast.LENGTH_SHORT).show();
				} else {
					feedbackList.getFooterButton().setTextColor(Color.parseColor(placeholderText));
					feedbackList.onBottomBegin();
					// nextIndex 0 means the server reported no further page, so the no-more-data
					// code is sent directly instead of a request.
					if (nextIndex == 0) {
						feedbackHandler.sendEmptyMessage(3);
					} else {
						new NextPageLoader().run();
					}
				}
			}
		});
		NavClickListener clickListener = new NavClickListener();
		findViewById(R.id.abs_back).setOnClickListener(clickListener);
		noDataLayout.setClickable(true);
		noDataLayout.setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);
		progressDialog = new ProgressDialog(this);
		commitingView = LayoutInflater.from(this).inflate(R.layout.commiting_dialog, null);
	}

	private void showNoFeedback() {
		noFeedbackLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noFeedbackImage
				.getLayoutParams();
		// Integer arithmetic places the image 9/40 of the screen height from the top: a 1920-pixel
		// display gives 1920 / 40 = 48, times 9 = 432 pixels, and dividing first drops any
		// remainder.
		layoutParams.topMargin = getDisplaySize().heightPixels / 40 * 9;
		hideLoading();
	}

	@Override
	public void handlerMessage(Message msg) {
		// LOADING_SUCCESS_CODE creates a new adapter, while LOADING_MORE_SUCCESS_CODE reuses the
		// existing one, so a first-page success must arrive before any load-more code.
		if (msg.what == 0) {
			showNoNetwork();
			hideLoading();
		} else if (msg.what == LOADING_SUCCESS_CODE) {
			feedbackAdapter = new FeedbackAdapter(this, feedbackInfo.list);
			feedbackList.setAdapter(feedbackAdapter);
			refreshFooter();
			hideLoading();
			hideNoData();
		} else if (msg.what == LOADING_MORE_SUCCESS_CODE) {
			feedbackAdapter.setList(feedbackInfo.list);
			feedbackAdapter.notifyDataSetChanged();
			refreshFooter();
			hideLoading();
			hideNoData();
		} else if (msg.what == NO_MORE_DATA_CODE) {// 所有数据加载完成之后
			Toast.makeText(MyFeedBackActivity.this, "没有更多评论", Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
			refreshFooter();
			// After the last page, the footer text changes and its button is disabled; nothing in
			// this class enables it again.
			feedbackList.setFooterDefaultText("暂无更多留言");
			feedbackList.getFooterButton().setTextColor(Color.parseColor(placeholderText));
			feedbackList.getFooterButton().setEnabled(false);
			feedbackList.getFooterButton().setClickable(false);
		}else if (msg.what == ERROR_LOAD_CODE) {
			Toast.makeText(MyFeedBackActivity.this, "", Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
			refreshFooter();
		} else if (msg.what == NO_FEEDBACK_CODE) {
			showNoFeedback();
		}
	}

	private void showLoading() {
		findViewById(R.id.feedback_loadingview).setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		findViewById(R.id.feedback_loadingview).setVisibility(View.GONE);
	}

	private void showNoNetwork() {
		if (NetworkChecker.isNetworkConnected(this)) {
			noNetMsg.setText("");
		} else {
			noNetMsg.setText("");
		}
		noDataLayout.setVisibility(View.VISIBLE);
	}

	private void hideNoData() {
		noDataLayout.setVisibility(View.GONE);
	}

	/**
	 * Returns the footer from its loading state after a page request finishes, whatever the
	 * outcome, so that it can be tapped again.
	 */
	private void refreshFooter() {
		feedbackList.onBottomComplete();
		if (feedbackList.getFooterButton() != null) {
			feedbackList.getFooterButton().setTextColor(Color.parseColor(placeholderText));
		}
	}

	class NavClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The back button closes the activity. Tapping the error layout or its retry button
			// reloads from the first page, but only when connected, hiding the error view and
			// showing the loading view first.
			if (v.getId() == R.id.abs_back) {
				finish();
			} else {
				if (v == noDataLayout || v == retryButton) {
					if (!NetworkChecker.isNetworkConnected(MyFeedBackActivity.this)) {
						Toast.makeText(MyFeedBackActivity.this, "", Toast.LENGTH_SHORT).show();
					} else {
						hideNoData();
						showLoading();
						new FirstPageLoader().run();
					}
				}
			}
		}
	}

	/**
	 * 首次加载所有的数据
	 */
	class FirstPageLoader implements Runnable {

		@Override
		public void run() {
			// Always starts at index 0, so a retry replaces feedbackInfo and builds a new adapter
			// rather than appending.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("reqnum", "20");
			params.put("startindex", 0 + "");
			params.put("mobileid", androidId);
			final String postStr = JSON.toJSONString(params);
			// 根据密钥将请求的参数加密
			String encryptStr = obfuscateParams(postStr);
			HashMap<String, String> encryptParams = new HashMap<String, String>();
			encryptParams.put("post", encryptStr);
			encryptParams.put("appid", appId);
			// The request carries only the encoded payload under post, plus appid; the callback
			// casts its result to FeedbackInfo and treats null as a parse failure.
			com.okhttp.manager.a_2.a(requestUrl, encryptParams, new com.okhttp.manager.a.a_2() {
				@Override
				public void onSuccess(Object object, e eCall, z response) {
					handleSuccess((FeedbackInfo) object, eCall, response);
				}
				public void handleSuccess(FeedbackInfo object, e eCall, z response) {
					super.onSuccess(object, eCall, response);
					if(object == null){//代表解析出错
						feedbackHandler.sendEmptyMessage(0);
					}else {
						// A ret of 200 with an empty list shows the no-feedback layout, and with
						// entries it stores nextIndex and the page. Any other ret sends
						// ERROR_LOAD_CODE, and an exception while reading the result is reported
						// as no more data.
						if(object.getRet() == 200) {
							try {
								feedbackInfo = object;
								if (feedbackInfo.getRet() == 200) {
									if (feedbackInfo.list.size() == 0) {
										feedbackHandler.sendEmptyMessage(NO_FEEDBACK_CODE);
									} else {
										nextIndex = feedbackInfo.getNextindex();
										feedbackHandler.sendEmptyMessage(LOADING_SUCCESS_CODE);
									}
								} else {
									feedbackHandler.sendEmptyMessage(0);
								}
							} catch (Exception e) {
								feedbackHandler.sendEmptyMessage(NO_MORE_DATA_CODE);
							}
						}else{
							feedbackHandler.sendEmptyMessage(ERROR_LOAD_CODE);
						}
					}
				}
				@Override
				public void onError(e eCall, z response, Exception e) {
					super.onError(eCall, response, e);
					// A request failure shows the same error layout as a missing network, with its
					// retry button.
					feedbackHandler.sendEmptyMessage(0);
				}
			});
		}
	}

	/**
	 * 加载下一页的数据
	 */
	class NextPageLoader implements Runnable {

		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("reqnum", "20");
			// Continues from the index stored by the previous page; feedbackInfo must already hold
			// the first page, because the new entries are appended to its list.
			params.put("startindex", nextIndex + "");
			params.put("mobileid", androidId);
			final String postStr = JSON.toJSONString(params);
			// 根据密钥将请求的参数加密
			String encryptStr = obfuscateParams(postStr);
			HashMap<String, String> encryptParams = new HashMap<String, String>();
			encryptParams.put("post", encryptStr);
			encryptParams.put("appid", appId);
			com.okhttp.manager.a_2.a(requestUrl, encryptParams, new com.okhttp.manager.a.a_2() {
				@Override
				public void onSuccess(Object object, e eCall, z response) {
					handleSuccess((PostMessage) object, eCall, response);
				}

				// The cast result is used only for its ret; the page is parsed again from the
				// string returned by response.g().e() as FeedbackInfo, and its list is appended to
				// feedbackInfo.list, which the adapter then receives through setList.
				public void handleSuccess(PostMessage object, e eCall, z response) {
					super.onSuccess(object, eCall, response);
					if(object == null){//代表解析出错
						feedbackHandler.sendEmptyMessage(ERROR_LOAD_CODE);
					}else {
						if(object.getRet() == 200) {
							try {
								FeedbackInfo data  = JSON.parseObject(response.g().e(), FeedbackInfo.class);
								// A non-200 ret here, or any parse exception, is shown as the end
								// of the list, which disables the footer.
								if (data.getRet() == 200) {
									nextIndex = data.getNextindex();
									feedbackInfo.list.addAll(data.list);
									feedbackHandler.sendEmptyMessage(LOADING_MORE_SUCCESS_CODE);
								} else {
									feedbackHandler.sendEmptyMessage(NO_MORE_DATA_CODE);
								}
							} catch (Exception e) {
								feedbackHandler.sendEmptyMessage(NO_MORE_DATA_CODE);
							}
						} else{
							feedbackHandler.sendEmptyMessage(ERROR_LOAD_CODE);
						}
					}
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissProgressDialog();
	}

	public DisplayMetrics getDisplaySize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 根据设定的密钥对请求的参数加密
	 *
	 * @param params
	 * @return 加密后的参数
	 */
	private String obfuscateParams(String params) {
		// Takes the bytes in the platform default charset and XORs each byte with the key
		// character at position i modulo the key length, so the key repeats across the payload.
		// The result is Base64-encoded with DEFAULT flags, which wrap lines at 76 characters; if
		// the charset exception occurs, null is returned.
		byte[] postByte = params.getBytes();
		String p = "";
		int pLength = p.length();
		int length = postByte.length;
		byte[] results = new byte[postByte.length];
		for (int i = 0; i < length; i++) {
			int index = i % pLength;
			results[i] = (byte) (p.charAt(index) ^ postByte[i]);
		}
		String resultStr = null;
		try {
			resultStr = new String(Base64.encode(results, Base64.DEFAULT), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	private void dismissProgressDialog() {
		// Exceptions from dismiss are printed and swallowed, so onStop and the message handler can
		// call this whether or not the dialog is showing.
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
