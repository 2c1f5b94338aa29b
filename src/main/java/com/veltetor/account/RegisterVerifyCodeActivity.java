/*
 * Builds its screen in code: a hint with the number, a numbers-only input, a resend button and a
 * submit button. Submit sends the trimmed code with the phone through AccountApi.register, and
 * registerCallback turns the server's answer into closing with RESULT_OK or a toast. Resend asks
 * AccountApi.sendVerifyCode again and restarts the countdown through startResendWait, which
 * onCreate also runs once. resendCallback only reports problems.
 */
package com.veltetor.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltetor.BaseActivity;
import com.veltetor.account.account.AccountApi;
import com.lzy.okhttputils.a.c;

import okhttp3.e;
import okhttp3.w;
import okhttp3.y;

/**
 * Second registration step: the code sent by SMS to the number in the "phone" extra is entered
 * and registered. On success the screen closes with RESULT_OK. The code can be sent again after
 * a 60 second wait.
 */
public class RegisterVerifyCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_PHONE = "phone";
    /**
     * Counted down in one-second ticks by startResendWait.
     */
    static final long RESEND_WAIT_MS = 60 * 1000L;

    private String phone;
    private EditText codeInput;
    private Button submitButton;
    private Button resendButton;
    private CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra(EXTRA_PHONE);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        // A missing phone extra shows the hint with no number.
        hint.setText("验证码已发送至 " + (phone == null ? "" : phone));
        root.addView(hint);
        codeInput = new EditText(this);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setHint("请输入验证码");
        root.addView(codeInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        resendButton = new Button(this);
        resendButton.setOnClickListener(this);
        root.addView(resendButton);
        submitButton = new Button(this);
        submitButton.setText("完成");
        submitButton.setOnClickListener(this);
        root.addView(submitButton);
        setContentView(root);

        // The code was just sent by the previous screen.
        startResendWait();
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // Trimmed, so input of only spaces counts as empty and is never sent.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            AccountApi.register(this, registerCallback, phone, code);
        } else if (v == resendButton) {
            // The wait restarts without waiting for the answer, so even a failed send locks the
            // button for 60 s.
            AccountApi.sendVerifyCode(this, resendCallback, phone);
            startResendWait();
        }
    }

    private void startResendWait() {
        // Cancelling the old timer keeps two countdowns from taking turns writing the button text.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendButton.setEnabled(false);
        resendTimer = new CountDownTimer(RESEND_WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, rounded down: the first tick, just under 60000 ms, already shows
                // 59.
                resendButton.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // The button is enabled again only here, when the full wait has run out.
                resendButton.setText("重新发送");
                resendButton.setEnabled(true);
            }
        }.start();
    }

    private final com.lzy.okhttputils.a.a<String> registerCallback = new c() {
        @Override
        public void onBefore(com.lzy.okhttputils.c.a request) {
            // Disabled while the request is out, to keep a second tap from sending another
            // register; onAfter enables it again.
            submitButton.setEnabled(false);
        }

        @Override
        public void onAfter(boolean isFromCache, String s, e call, y response, Exception ex) {
            submitButton.setEnabled(true);
        }

        @Override
        public void onResponse(boolean isFromCache, String body, w request, y response) {
            // Bodies are compared as exact strings, so "200" or a body with extra whitespace falls
            // through to the generic error.
            if ("200.0".equals(body)) {
                setResult(RESULT_OK);
                finish();
            } else if ("300.0".equals(body)) {
                Toast.makeText(RegisterVerifyCodeActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
            } else if ("400.0".equals(body)) {
                Toast.makeText(RegisterVerifyCodeActivity.this, "该手机号已被注册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RegisterVerifyCodeActivity.this, "抱歉，发生错误，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(boolean isFromCache, e call, y response, Exception ex) {
            Toast.makeText(getApplicationContext(), "抱歉，发生错误，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    private final com.lzy.okhttputils.a.a<String> resendCallback = new c() {
        @Override
        public void onResponse(boolean isFromCache, String body, w request, y response) {
            // "200.0" shows nothing; only "400.1" has its own message, and every other body gets
            // the generic one.
            if ("400.1".equals(body)) {
                Toast.makeText(RegisterVerifyCodeActivity.this, "验证发送太频繁", Toast.LENGTH_SHORT).show();
            } else if (!"200.0".equals(body)) {
                Toast.makeText(RegisterVerifyCodeActivity.this, "抱歉，发生错误，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(boolean isFromCache, e call, y response, Exception ex) {
            Toast.makeText(getApplicationContext(), "抱歉，发生错误，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch the buttons after the screen
        // is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
