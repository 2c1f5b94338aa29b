/*
 * Shows a feedback list with an input box in the list header, lets the user post new feedback with
 * an optional contact, and pages through older entries from a footer button. Each request sends
 * its parameters as JSON, masked with appKey and Base64-encoded by xorEncode, through HttpManager.
 * Every network callback reports back only by sending a numbered message to UiHandler, which runs
 * the matching UI method on the main thread. The first load sets feedbackInfo; later pages append
 * to its list and successful posts prepend to it, while nextIndex carries the server's paging
 * position between requests.
 */
package com.veltetor.setting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.veltetor.R;
import com.veltetor.util.CopyStatUtil;
import com.veltetor.util.ConnectivityUtil;
import com.veltetor.util.KeyboardUtil;
import com.veltetor.feedback.DropDownListView;
import com.veltetor.feedback.FeedbackAdapter;
import com.veltetor.feedback.FeedbackInfo;
import com.veltetor.feedback.FeedbackItem;
import com.veltetor.feedback.ContactValidator;
import com.veltetor.feedback.NetworkChecker;
import com.veltetor.feedback.PostMessage;
import com.veltetor.update.UpdateManager;
import com.okhttp.manager.HttpManager;
import com.okhttp.manager.callback.HttpCallback;
import com.pelvivia.util.TJDeviceInfoUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends SlidingActivity {
    private EditText editContent;
    private TextView contentSizeText;
    private ProgressBar loadingBar = null;
    private DropDownListView feedbackList = null;
    private FeedbackAdapter adapter;
    private FeedbackInfo feedbackInfo;
    /**
     * Start index for the next page, as returned by the server; 0 is read by the footer click as
     * "nothing more to load".
     */
    private int nextIndex;
    private String appId;
    private String appKey;
    private String packageName;
    /**
     * Filled with ANDROID_ID in initViews and sent with every list request and post.
     */
    private String mobileId = "";
    /**
     * Created in initViews while on the main thread, so messages sent from network callbacks are
     * handled on the main looper.
     */
    private Handler handler = null;
    private TextView commitText = null;
    private RelativeLayout noDataLayout = null;
    private TextView noNetMsg = null;
    private TextView qqGroupText;
    private Button noNetRetry = null;
    private ProgressDialog progressDialog = null;
    private View commitingView = null;
    private String feedbackUrl = "";
    private String listUrl = "";
    private EditText contactEdit = null;
    private AlertDialog contactDialog = null;
    /**
     * Rebuilt on every post; holds the plain parameters before they are JSON-encoded and masked.
     */
    private Map<String, String> postParams = null;
    //设置页面左上角标志
    private ImageView menuIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, because initViews looks up views by id.
        // appKey must be set before the first request, because xorEncode reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        appKey = getString(R.string.feedback_app_key);
        appId = getString(R.string.feedback_app_id);
        packageName = getPackageName();
        initViews();

        setSystemBarTint(this);

        createMask();

        // Without a network the retry layout is shown at once. Otherwise the first page is
        // requested, and its callback later swaps the loading view for the list or the retry
        // layout.
        if (!ConnectivityUtil.isNetworkAvailable(false)) {
            showNoNetState();
            hideLoadingView();
        } else {
            loadFeedbackList();
        }
    }

    @Override
    public void setSystemBarTint(Activity paramActivity) {
        changeSystemBarTint(paramActivity);
    }

    private void onCommitFailed() {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
    }

    /**
     * Handles message 5: msg.obj is the list that postFeedback has already prepended the new item
     * to. This shows it, clears the input box and closes the posting dialog.
     */
    private void refreshFeedbackList(Message msg) {
        ArrayList<FeedbackItem> newItems = (ArrayList<FeedbackItem>) msg.obj;
        adapter.setList(newItems);
        adapter.notifyDataSetChanged();
        resetFooter();
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        editContent.getText().clear();
        progressDialog.dismiss();
    }

    private void onLoadMoreFailed() {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        hideLoadingView();
        resetFooter();
    }

    /**
     * Handles message 3, sent when nextIndex is 0 or a page request returns a ret other than 200.
     * The footer button is disabled, so paging stops until the activity is recreated.
     */
    private void showNoMoreFeedback() {
        Toast.makeText(this, "没有更多评论", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        resetFooter();
        feedbackList.setFooterDefaultText("暂无更多留言");
        feedbackList.getFooterButton().setTextColor(Color.parseColor(""));
        feedbackList.getFooterButton().setEnabled(false);
        feedbackList.getFooterButton().setClickable(false);
    }

    /**
     * Handles message 2: feedbackInfo.list already holds the appended page, so only the adapter is
     * refreshed.
     */
    private void showLoadedList() {
        adapter.setList(feedbackInfo.list);
        adapter.notifyDataSetChanged();
        resetFooter();
        hideLoadingView();
        hideNoNetState();
    }

    /**
     * Handles message 1 after the first successful load. The adapter is bound to feedbackInfo.list
     * itself, so later appends and prepends to that list show after notifyDataSetChanged.
     */
    private void setupAdapter() {
        adapter = new FeedbackAdapter(this,feedbackInfo.list);
        feedbackList.setAdapter(adapter);
        resetFooter();
        hideLoadingView();
        hideNoNetState();
    }

    /**
     * 初始化views的值
     */
    private void initViews() {
        // Device id sent as "mobileid" in list requests and posts.
        mobileId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        handler = new UiHandler(this);
        // The input box, counter, submit text and group text live in a separately inflated header,
        // so they are looked up on listHeaderView, not on the activity.
        LinearLayout listHeaderView = (LinearLayout) View.inflate(this, R.layout.feedback_list_header, null);
        editContent = (EditText) listHeaderView.findViewById(R.id.et_feedback_content);
        contentSizeText = (TextView) listHeaderView.findViewById(R.id.tv_content_size);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        commitText = (TextView) listHeaderView.findViewById(R.id.tv_commit_suggestion);
        noDataLayout = (RelativeLayout) findViewById(R.id.feedback_no_data_suggest);
        noNetMsg = (TextView) findViewById(R.id.have_no_net_msg);
        noNetRetry = (Button) findViewById(R.id.have_no_net_retry);
        qqGroupText = (TextView) listHeaderView.findViewById(R.id.qqgroup);
        //设置页面左上角标志
        menuIndicator = (ImageView) findViewById(R.id.menu_indicator);
        feedbackList = (DropDownListView) findViewById(R.id.lv_feedback);
        // Footer setup: no pull-down refresh, a footer at the bottom, and loading only when the
        // footer button is tapped, since auto-loading is turned off.
        feedbackList.setDropDownStyle(false);
        feedbackList.setOnBottomStyle(true);
        feedbackList.setAutoLoadOnBottom(false);
        feedbackList.setFooterDefaultText("查看更多留言");
        feedbackList.setFooterLoadingText("");
        feedbackList.onBottomComplete();
        feedbackList.addHeaderView(listHeaderView);
        feedbackList.getFooterButton().setTextColor(Color.parseColor(""));

        View title = findViewById(R.id.abs_title);
        if (title != null) {
            ((TextView) title).setText(R.string.feedback_title);
        }
        View next = findViewById(R.id.abs_next);
        if (next != null) {
            ((TextView) next).setText(R.string.feedback_my);
            next.setVisibility(View.VISIBLE);
            next.getParent();
        }

        // The loading view stays until a handler message (0 or 1) hides it, or until onCreate
        // finds no network.
        showLoadingView();

        feedbackList.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onBottom puts the footer into its loading state. Each path out of it (messages
                // 2, 3 and 4) calls resetFooter to end that state.
                if (!NetworkChecker.isConnected(FeedbackActivity.this)) {
                    Toast.makeText(FeedbackActivity.this, "", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    feedbackList.getFooterButton().setTextColor(Color.parseColor(""));
                    feedbackList.onBottom();
                    if (nextIndex == 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        loadMoreFeedback();
                    }
                }

            }
        });
        /**
         * 添加编辑框监听事件.
         */
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int remain;
                // Shows the characters left out of 200, e.g. 15 typed characters display 185; an
                // empty box shows 200.
                if (!TextUtils.isEmpty(s)) {
                    remain = 200 - s.length();
                } else {
                    remain = 200;
                }
                contentSizeText.setText(String.valueOf(remain));
            }
        });

        // One shared listener tells the back button, "my feedback" button, submit text, retry
        // views and group text apart by id or by view identity.
        ClickListener clickListener = new ClickListener();
        findViewById(R.id.abs_back).setOnClickListener(clickListener);
        if (next != null) {
            next.setOnClickListener(clickListener);
        }
        commitText.setOnClickListener(clickListener);
        noDataLayout.setClickable(true);
        noDataLayout.setOnClickListener(clickListener);
        noNetRetry.setOnClickListener(clickListener);
        qqGroupText.setOnClickListener(clickListener);

        // Reused for every post; submitWithContact fills it with commitingView after showing it.
        progressDialog = new ProgressDialog(this);
        commitingView = LayoutInflater.from(this).inflate(R.layout.commiting_dialog, null);
        // Shows the top-left indicator when UpdateManager reports a pending update; opening "my
        // feedback" hides it again.
        showOrHideMenuindicator(UpdateManager.getInstance().isNeedUpdate());
    }

    /**
     * Requests the next page of 20 from nextIndex, e.g. nextIndex 20 sends startindex "20".
     * Appending into feedbackInfo.list requires an earlier successful loadFeedbackList.
     */
    private void loadMoreFeedback() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("reqnum", "20");
        params.put("startindex", nextIndex + "");
        params.put("mobileid", mobileId);
        String encoded = xorEncode(JSON.toJSONString(params));
        Map<String, String> getParams = new HashMap<String, String>();
        getParams.put("post", encoded);
        getParams.put("appid", appId);
        HttpManager.request(listUrl, getParams, new HttpCallback<FeedbackInfo>() {

            @Override
            public void onSuccess(FeedbackInfo info, okhttp3.Call call, okhttp3.Response response) {
                super.onSuccess(info, call, response);
                if (info != null) {
                    // A 200 reply advances nextIndex and appends the page. Any other ret is
                    // treated as "no more" (message 3), while a null body or transport error
                    // becomes message 4.
                    if (info.getRet() == 200) {
                        nextIndex = info.getNextindex();
                        feedbackInfo.list.addAll(info.list);
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * 获取反馈留言列表.
     */
    private void loadFeedbackList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("reqnum", "20");
        params.put("startindex", "0");
        params.put("mobileid", mobileId);
        String encoded = xorEncode(JSON.toJSONString(params));
        Map<String, String> getParams = new HashMap<String, String>();
        getParams.put("post", encoded);
        getParams.put("appid", appId);
        HttpManager.request(listUrl, getParams, new HttpCallback<FeedbackInfo>() {

            @Override
            public void onSuccess(FeedbackInfo info, okhttp3.Call call, okhttp3.Response response) {
                super.onSuccess(info, call, response);
                if (info != null) {
                    feedbackInfo = info;
                    if (feedbackInfo.getRet() == 200) {
                        nextIndex = feedbackInfo.getNextindex();
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                handler.sendEmptyMessage(0);
            }
        });
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.abs_back) {
                KeyboardUtil.hideSoftInput(FeedbackActivity.this);
                finish();
            } else if (v.getId() == R.id.qqgroup) {
                // 复制群号到剪贴板
                ClipboardManager myClipboard;
                // Copies the visible group text to the clipboard and records the copy through
                // CopyStatUtil.
                myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String groupnum = ((TextView) v).getText().toString();
                myClipboard.setText(groupnum);
                CopyStatUtil.recordCopy(groupnum);
                Toast.makeText(FeedbackActivity.this, R.string.copygroup_toast_text, Toast.LENGTH_SHORT).show();
            } else if (v.getId() == R.id.abs_next) {
                KeyboardUtil.hideSoftInput(FeedbackActivity.this);
                startActivity(new Intent(FeedbackActivity.this, MyFeedBackActivity.class));
                showOrHideMenuindicator(false);
                // Clears the shared update flag, so the indicator stays hidden on later visits
                // until UpdateManager sets it again.
                UpdateManager.getInstance().setNeedUpdate(false);
            } else if (v == commitText) {
                // Content is trimmed before checks, so "  ab " counts as 2 characters and is
                // rejected by the 3-character minimum.
                String input = editContent.getText().toString().trim();

                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(FeedbackActivity.this, "请输入您要留言的内容！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (input.length() < 3) {
                    Toast.makeText(FeedbackActivity.this, "请输入最少3个字的留言内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtil.hideSoftInput(FeedbackActivity.this);

                LayoutInflater dialogInflater = LayoutInflater.from(FeedbackActivity.this);
                // The same layout is inflated twice: popTempView is given to the dialog before
                // show, then the window content is replaced with dialogInflaterView, whose buttons
                // and contact field are the wired ones.
                final View dialogInflaterView = dialogInflater.inflate(R.layout.feedback_commit_dialog, null);
                final View popTempView = dialogInflater.inflate(R.layout.feedback_commit_dialog, null);
                LinearLayout layoutLinear = (LinearLayout) dialogInflaterView.findViewById(R.id.commit_dialog_layout);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutLinear.getLayoutParams();
                // Integer division comes first, so a 1080-pixel-wide screen gives 1080 / 7 = 154,
                // then 154 * 6 = 924 pixels.
                layoutParams.width = getDisplaySize().widthPixels / 7 * 6;
                contactEdit = (EditText) dialogInflaterView.findViewById(R.id.feed_back_contact);
                final Button noCommitButton = (Button) dialogInflaterView.findViewById(R.id.no_commit);
                final Button yesCommitButton = (Button) dialogInflaterView.findViewById(R.id.yes_commit);
                noCommitButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!NetworkChecker.isConnected(FeedbackActivity.this)) {
                            Toast.makeText(getApplicationContext(), "检测到网络中断，请连接网络后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Posting without a contact: submitWithContact(null) leaves "contact" out
                        // of the parameters.
                        contactDialog.dismiss();
                        submitWithContact(null);
                    }
                });
                yesCommitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkChecker.isConnected(FeedbackActivity.this)) {
                            Toast.makeText(getApplicationContext(), "检测到网络中断，请连接网络后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String input = contactEdit.getText().toString();
                        // The contact must be non-empty and pass at least one of the QQ, phone or
                        // email checks before the dialog closes and the post starts; otherwise the
                        // dialog stays open with a toast.
                        if (ContactValidator.isNotEmpty(input)) {
                            boolean isQQ = ContactValidator.isQQ(input);
                            boolean isPhone = ContactValidator.isPhone(input);
                            boolean isEmail = ContactValidator.isEmail(input);
                            if (isQQ || isPhone || isEmail) {
                                contactDialog.dismiss();
                                submitWithContact(input);
                            } else {
                                Toast.makeText(getApplicationContext(), "联系方式格式不正确", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "联系方式不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                contactDialog = builder.create();
                contactDialog.setView(popTempView);
                contactDialog.setCanceledOnTouchOutside(true);
                contactDialog.show();
                if (contactDialog.getWindow() != null) {
                    contactDialog.getWindow().setContentView(dialogInflaterView);
                }
            } else if (v == noDataLayout || v == noNetRetry) {
                // Retry from the no-data layout or its button reloads the first page only when
                // connected.
                if (!NetworkChecker.isConnected(FeedbackActivity.this)) {
                    Toast.makeText(FeedbackActivity.this, "", Toast.LENGTH_SHORT).show();
                } else {
                    hideNoNetState();
                    showLoadingView();
                    loadFeedbackList();
                }
            }
        }
    }

    /**
     * Shows the blocking progress dialog before posting; its content view can only be set after
     * show. Messages 5 and 6 close it.
     */
    private void submitWithContact(String contact) {
        progressDialog.show();
        progressDialog.setContentView(commitingView);
        postFeedback(contact);
    }

    private void postFeedback(String contact) {
        try {
            postParams = new HashMap<String, String>();
            final String content = editContent.getText().toString();
            postParams.put("feedback", content);
            // getPackageInfo can throw for an unknown package; that exception, like any other in
            // this block, is caught below and no request is sent.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            String osVer = android.os.Build.VERSION.RELEASE;
            if (osVer == null) {
                osVer = "";
            }
            postParams.put("", versionName);
            postParams.put("", osVer);
            postParams.put("brand", android.os.Build.BRAND);
            postParams.put("mobileid", mobileId);
            postParams.put("model", android.os.Build.MODEL);
            postParams.put("operator", getProvidersName());
            // The memo carries the IMEI from TJDeviceInfoUtil and the "available/total" memory
            // text from getAvailMem.
            postParams.put("memo", "imei:" + TJDeviceInfoUtil.getIMEI(this) + ",memory:" + getAvailMem());
            if (contact != null) {
                postParams.put("contact", contact);
            }
            // High-speed mobile is checked before wifi, and any other connection type takes the
            // last branch.
            if (NetworkChecker.isHighSpeedMobile(this)) {
                postParams.put("network", "");
            } else if (NetworkChecker.isWifi(this)) {
                postParams.put("network", "wifi");
            } else {
                postParams.put("network", "");
            }
            String encoded = xorEncode(JSON.toJSONString(postParams));
            Map<String, String> getParams = new HashMap<String, String>();
            getParams.put("appid", appId);
            getParams.put("post", encoded);
            HttpManager.request(feedbackUrl, getParams, new HttpCallback<PostMessage>() {

                @Override
                public void onSuccess(PostMessage message, okhttp3.Call call, okhttp3.Response response) {
                    super.onSuccess(message, call, response);
                    if (message == null) {
                        handler.sendEmptyMessage(6);
                        return;
                    }

                    // On ret 200 a local item is built with the server's area, the posted text and
                    // the current local time, then put at the top of the shared list.
                    if (message.getRet() == 200) {
                        FeedbackItem item = new FeedbackItem();
                        item.setArea(message.getArea());
                        item.setFeedback(content);
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.MONTH is zero-based, hence +1: January is 0 and is written as
                        // 1.
                        String time = padTwoDigits(calendar.get(Calendar.YEAR)) + "-" + padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-"
                                + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + " " + padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                                + padTwoDigits(calendar.get(Calendar.MINUTE)) + ":" + padTwoDigits(calendar.get(Calendar.SECOND));
                        item.setFeedback_time(time);
                        feedbackInfo.list.add(0, item);
                        Message msg = new Message();
                        msg.what = 5;
                        // The list travels in msg.obj to refreshFeedbackList on the main thread.
                        msg.obj = feedbackInfo.list;
                        handler.sendMessage(msg);
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FeedbackActivity.this);
                        // commit() writes the post time synchronously to the default preferences
                        // under "feedback_time".
                        preferences.edit().putLong("feedback_time", System.currentTimeMillis()).commit();
                    } else {
                        handler.sendEmptyMessage(6);
                    }
                }

                @Override
                public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                    super.onError(call, response, e);
                    handler.sendEmptyMessage(6);
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Turns a calendar field into the text used in the timestamp built by postFeedback.
     */
    private String padTwoDigits(int time) {
        String temp = String.valueOf(time);
        try {
            if (temp.length() <= 1) {
                temp = "" + temp;
            }
        } catch (Exception e) {
            temp = "";
        }
        return temp;
    }

    /**
     * 获取手机运营商名称
     */
    public String getProvidersName() {
        // Chooses a label from the start of the subscriber id. A null id, or a prefix that matches
        // none of the branches, reaches the final return.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSubscriberId();
        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                return "";
            } else if (IMSI.startsWith("46001")) {
                return "";
            } else if (IMSI.startsWith("46003")) {
                return "";
            }
        }

        return "";
    }

    /**
     * Returns "available/total" memory as formatted by Formatter, e.g. something like "1.50
     * GB/3.70 GB". totalMem is read only on API 16 and above; below that the text ends with the
     * slash.
     */
    public String getAvailMem() {
        String returnString = "";
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        returnString = Formatter.formatFileSize(getBaseContext(), mi.availMem);
        String sizeMax = "";
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            sizeMax = Formatter.formatFileSize(getBaseContext(), mi.totalMem);
        }
        returnString = returnString + "/" + sizeMax;

        return returnString;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLoadingView() {
        FeedbackActivity.this.findViewById(R.id.feedback_loadingview).setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        FeedbackActivity.this.findViewById(R.id.feedback_loadingview).setVisibility(View.GONE);
    }

    /**
     * The message text depends on whether a connection exists now. The layout is clickable and
     * retries the load through ClickListener.
     */
    private void showNoNetState() {
        if (NetworkChecker.isConnected(this)) {
            noNetMsg.setText("");
        } else {
            noNetMsg.setText("");
        }
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void hideNoNetState() {
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Ends the footer's loading state; the footer button is null-checked before it is restyled.
     */
    private void resetFooter() {
        feedbackList.onBottomComplete();
        if (feedbackList.getFooterButton() != null) {
            feedbackList.getFooterButton().setTextColor(Color.parseColor(""));
        }
    }

    /**
     * Static, holding the activity only through a WeakReference, so queued messages do not keep a
     * finished activity alive; messages that arrive after the activity is collected are dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<FeedbackActivity> activityRef;

        private UiHandler(FeedbackActivity activity) {
            activityRef = new WeakReference<FeedbackActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // Message codes: 0 first load failed, 1 first load done, 2 page appended, 3 no more
            // pages, 4 page load failed, 5 post done, 6 post failed.
            if (msg.what == 0) {
                activityRef.get().showNoNetState();
                activityRef.get().hideLoadingView();
            } else if (msg.what == 1) {
                activityRef.get().setupAdapter();
            } else if (msg.what == 2) {
                activityRef.get().showLoadedList();
            } else if (msg.what == 3) {
                activityRef.get().showNoMoreFeedback();
            } else if (msg.what == 4) {
                activityRef.get().onLoadMoreFailed();
            } else if (msg.what == 5) {
                activityRef.get().refreshFeedbackList(msg);
            } else if (msg.what == 6) {
                activityRef.get().onCommitFailed();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the posting dialog when the activity stops, so it is not left showing over a
        // hidden window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fills metrics for the default display; the commit dialog uses widthPixels to size itself.
     */
    public DisplayMetrics getDisplaySize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 对输入的字符串进行异或加密
     *
     * @param source 需要加密的源字符串
     * @return 加密后的字符串
     */
    private String xorEncode(String source) {
        // Bytes come from the platform default charset. Each byte is XORed with the low byte of
        // appKey's character at position c % keyLength, so with a 4-character key, byte 5 uses key
        // character 1. appKey must be non-empty, since a zero length makes the modulo throw.
        byte[] postContentByte = source.getBytes();
        int plainTextLength = postContentByte.length;
        int keyLength = appKey.length();
        byte[] secret = new byte[postContentByte.length];
        for (int c = 0; c < plainTextLength; c++) {
            char realKey = appKey.charAt(c % keyLength);
            byte tmp = (byte) realKey;
            secret[c] = (byte) (postContentByte[c] ^ tmp);
        }

        String result = null;
        try {
            // Base64.DEFAULT inserts line breaks in long output. The result stays null only if the
            // charset is unsupported.
            result = new String(Base64.encode(secret, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * 设置页面左上角标志
     */
    public void showOrHideMenuindicator(boolean isNeedUpdate) {
        // Called from initViews with UpdateManager's flag, and with false when the user opens "my
        // feedback".
        if (isNeedUpdate) {
            menuIndicator.setVisibility(View.VISIBLE);
        } else {
            menuIndicator.setVisibility(View.GONE);
        }
    }
}
