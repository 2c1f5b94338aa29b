/*
 * Collects an 11-digit phone number for registration and checks it with the server in two steps.
 * Tapping next sends the number to AccountApi.checkPhone; a reply of 0 inside parentheses triggers
 * sendVerifyCode, and a 200.0 reply to that opens RegisterVerifyCodeActivity for a result. Both
 * callbacks restore the shared nextButton, and either can open the shared phone-used dialog, whose
 * buttons feed back into onClick. An OK result from the verify screen is passed back to this
 * screen's caller.
 */
package com.veltetor.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltetor.BaseActivity;
import com.veltetor.account.account.AccountApi;
import com.veltetor.account.agreement.AccountHelper;
import com.veltetor.stats.StatsReporter;
import com.veltetor.utils.Logger;
import com.syrilin.R;
import com.lzy.okhttputils.a.c;

import okhttp3.e;
import okhttp3.w;
import okhttp3.y;

public class RegisterInputPhoneActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * On an OK result, this request code only finishes this screen and passes no result back.
     */
    public static final int REQUEST_WEB_REG = 1;
    public static final int ACTIVITY_REQUEST_CODE = 10231;
    private EditText phoneInput; // 输入电话号码
    private TextView nextButton; // 下一步
    private TextView userAgreementView;
    private TextView privacyView;
    private TextView agreementText;
    /**
     * Created on first use by showPhoneUsedDialog and reused afterwards; onClick dismisses it when
     * its cancel button is tapped.
     */
    private Dialog phoneUsedDialog;

    /**
     * Span on the agreement part of the combined text: it reports the open through AccountHelper,
     * then shows LicensActivity with state 2.
     */
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            AccountHelper.onOpenAgreement(RegisterInputPhoneActivity.this);
            Intent intent = new Intent(RegisterInputPhoneActivity.this, LicensActivity.class);
            intent.putExtra("state", 2); // 服务协议
            startActivity(intent);
        }

        // Replaces the default link look with a custom colour and no underline.
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.gj));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Works like agreementSpan but opens state 3, the privacy text.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            AccountHelper.onOpenAgreement(RegisterInputPhoneActivity.this);
            Intent intent = new Intent(RegisterInputPhoneActivity.this, LicensActivity.class);
            intent.putExtra("state", 3); // 隐私声明
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.gj));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.el);

        setSystemBarTint(this);
        ((TextView) findViewById(R.id.pk)).setText("注册");
        findViewById(R.id.pi).setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.wx);
        nextButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.ww);
        phoneInput.addTextChangedListener(this);
        userAgreementView = (TextView) findViewById(R.id.x1);
        privacyView = (TextView) findViewById(R.id.x2);
        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        agreementText = (TextView) findViewById(R.id.x0);
        // Span positions are measured from the end of the text: the privacy label is assumed to
        // end one character before the end, and the agreement label, one character shorter than
        // its string, to sit directly before it. For example, with a full text of 20, a privacy
        // label of 4 and an agreement string of 7: pos = 20 - 4 - 1 = 15, so privacy spans 15 to
        // 20 and agreement spans 9 to 15.
        SpannableString ss = new SpannableString(getString(R.string.jb));
        int fullLength = getString(R.string.jb).length();
        int privacyLength = getString(R.string.i1).length();
        int agreementLength = getString(R.string.ja).length() - 1;
        int pos = fullLength - privacyLength - 1;
        ss.setSpan(privacySpan, pos, fullLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(agreementSpan, pos - agreementLength, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(ss);
        // LinkMovementMethod is what delivers taps to the ClickableSpans. setMovementMethod also
        // makes the view focusable and clickable, so the three calls after it must come later to
        // undo that.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setFocusable(false);
        agreementText.setClickable(false);
        agreementText.setLongClickable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Handles this screen's own views and the phone-used dialog's three buttons, which
        // showPhoneUsedDialog wires to this listener.
        switch (view.getId()) {
        case R.id.wx:
            checkPhone(phoneInput.getText().toString());
            break;

        // The dialog's login button just closes this screen.
        case R.id.jd:
            finish();
            break;

        case R.id.je:
            // The dialog's recovery button opens RegWebsiteActivity with the URL string and a
            // label, then finishes this screen.
            Intent intent = new Intent(this, RegWebsiteActivity.class);
            intent.putExtra("url", getString(R.string.e_));
            intent.putExtra("left_str", "找回密码");
            startActivity(intent);
            finish();
            break;

        case R.id.iq:
            if (phoneUsedDialog != null && phoneUsedDialog.isShowing()) {
                phoneUsedDialog.dismiss();
            }
            break;
        case R.id.x1:
            // Unlike the spans, these two views open the texts without reporting through
            // AccountHelper.
            intent = new Intent(this, LicensActivity.class);
            intent.putExtra("state", 2);
            startActivity(intent);
            break;
        case R.id.x2:
            intent = new Intent(this, LicensActivity.class);
            intent.putExtra("state", 3);
            startActivity(intent);
            break;
        case R.id.pi:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and this screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_WEB_REG) {
                finish();
            } else {
                // Any other request code, such as the 0 used for RegisterVerifyCodeActivity,
                // forwards RESULT_OK to this screen's caller before finishing.
                Logger.log("wb", "Register input phone activity:onActivityResult RESULT_OK....");
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void showPhoneUsedDialog() {
        // This is reported every time the dialog is shown, including when the dialog object is
        // reused.
        StatsReporter.report(new String[] {"remind_mobilenumber_used"});
        if (phoneUsedDialog == null) {
            phoneUsedDialog = new Dialog(this, R.style.b4);
        }
        phoneUsedDialog.setCanceledOnTouchOutside(true);
        // The content view and listeners are set after show on every call, so a reused dialog is
        // bound again each time.
        phoneUsedDialog.show();
        phoneUsedDialog.setContentView(R.layout.an);
        phoneUsedDialog.findViewById(R.id.jd).setOnClickListener(this); // 去登录
        phoneUsedDialog.findViewById(R.id.je).setOnClickListener(this); // 找回密码
        phoneUsedDialog.findViewById(R.id.iq).setOnClickListener(this); // 取消
    }

    private void checkPhone(String phone) {
        if (!TextUtils.isEmpty(phone) || phone.length() == 11) {
            // The result is handled in checkPhoneCallback, which may chain into sendVerifyCode.
            AccountApi.checkPhone(this, checkPhoneCallback, phone);
        }
    }


    private void sendVerifyCode(String phone) {
        if (!TextUtils.isEmpty(phone) || phone.length() == 11) {
            // Called only from checkPhoneCallback once the number is reported free; the reply goes
            // to sendCodeCallback.
            AccountApi.sendVerifyCode(this, sendCodeCallback, phone);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Next is enabled only at exactly 11 characters, so 10 or 12 disable it; the characters
        // themselves are not checked here.
        if (phoneInput.getText().length() == 11) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Handles the verification-code request: onBefore locks nextButton with a waiting label while
     * the request runs, and onAfter and onResponse restore it.
     */
    private com.lzy.okhttputils.a.a sendCodeCallback = new c() {
        @Override
        public void onAfter(boolean isFromCache, String s, e call, y response, Exception e) {
            super.onAfter(isFromCache, s, call, response, e);
            nextButton.setText("下一步");
            nextButton.setEnabled(true);
        }

        @Override
        public void onBefore(com.lzy.okhttputils.c.a request) {
            super.onBefore(request);
            nextButton.setText("请稍等...");
            nextButton.setEnabled(false);
        }

        @Override
        public void onResponse(boolean isFromCache, String body, w call, y response) {
            nextButton.setText("下一步");
            nextButton.setEnabled(true);
            if (body != null) {
                if ("400.0".equals(body)) {
                    showPhoneUsedDialog();
                } else if ("200.0".equals(body)) {
                    // On success, the verify screen is started with request code 0, so
                    // onActivityResult forwards its OK result.
                    Intent verify = new Intent(RegisterInputPhoneActivity.this, RegisterVerifyCodeActivity.class);
                    verify.putExtra("phone", phoneInput.getText().toString());
                    startActivityForResult(verify, 0);
                } else if ("300.0".equals(body)) {
                    Toast.makeText(RegisterInputPhoneActivity.this, "手机格式错误", Toast.LENGTH_SHORT)
                            .show();
                } else if ("500.0".equals(body)) {
                    Toast.makeText(RegisterInputPhoneActivity.this, "服务器忙", Toast.LENGTH_SHORT)
                            .show();
                } else if ("400.1".equals(body)) {
                    Toast.makeText(RegisterInputPhoneActivity.this, "验证发送太频繁", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        // A non-empty message read from the response is toasted; with no response or an empty
        // message, the generic retry text is shown instead.
        @Override
        public void onError(boolean isFromCache, e call, y response, Exception e) {
            nextButton.setText("下一步");
            nextButton.setEnabled(true);
            String msg = "";
            if (response != null) {
                msg = response.c();
            }
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "抱歉，发生错误，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the availability check. Unlike sendCodeCallback, it overrides no onBefore, so it
     * does not show the waiting label.
     */
    private com.lzy.okhttputils.a.a checkPhoneCallback = new c() {

        @Override
        public void onResponse(boolean isFromCache, String body, w call, y response) {
            nextButton.setText("下一步");
            nextButton.setEnabled(true);
            if (body != null) {
                // 根据返回结果先判断是否可注册
                if(body.indexOf("(") != -1 && body.indexOf(")") != -1) {
                    // Takes the text between the first "(" and the first ")": a body of cb(0)
                    // yields 0, while () yields an empty string, which gets the generic error
                    // toast.
                    body = body.substring(body.indexOf("(") + 1, body.indexOf(")"));
                    if (!TextUtils.isEmpty(body)) {
                        // 返回0表示可以注册; 返回1表示电话号码格式不正确;返回2表示已经被当做用户名使用;返回3表示已经被使用
                        if ("0".equals(body)) {
                            // Code 0 means the number is free, so the code request starts at once
                            // using the field's current text, not the text captured when the check
                            // began.
                            sendVerifyCode(phoneInput.getText().toString());
                            StatsReporter.report(new String[] {"receive_identifyingcode"});
                        } else if ("1".equals(body)) {
                            Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT)
                                    .show();
                        } else if ("2".equals(body)) {
                            Toast.makeText(getApplicationContext(), "已被用户当做用户名使用",
                                    Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(body)) {
                            // Code 3 shows the same dialog as a 400.0 reply to the code request;
                            // any unlisted code shows nothing.
                            showPhoneUsedDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "抱歉，发生错误，请重试",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "抱歉，发生错误，请重试",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(boolean isFromCache, e call, y response, Exception e) {
            nextButton.setText("下一步");
            nextButton.setEnabled(true);
            String msg = "";
            if (response != null) {
                msg = response.c();
            }
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "抱歉，发生错误，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Delegates to changeSystemBarTint; onCreate calls it after the layout is set.
     */
    @Override
    public void setSystemBarTint(Activity activity) {
        changeSystemBarTint(activity);
    }
}
