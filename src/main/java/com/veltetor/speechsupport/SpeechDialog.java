/*
 * Shows speech input as a dialog pinned to the bottom of the screen and acts as the view for a
 * speech presenter. onCreateView inflates the layout, binds the child views, wires click handlers,
 * marks the dialog active and creates and starts a SpeechPresenter if none is held. The presenter
 * then calls the show* methods, and each one sets the visibility of the tip, content, error,
 * button, ripple and progress views for one state. The active flag is true from onCreateView or
 * onResume until onPause, onDestroyView or closeSpeechLayout. The presenter is released and nulled
 * on close or view destruction.
 */
package com.veltetor.speechsupport;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.widget.WaterRippleView;
import com.veltetor.compats.CompatBrowser;

public class SpeechDialog extends DialogFragment implements ISpeechView, View.OnClickListener {

    /**
     * Null before onCreateView and after any release, so each created presenter is released at
     * most once.
     */
    ISpeechPresenter presenter;

    View rootView;
    View backView;
    TextView tipText;
    TextView contentText;
    View progressBar;
    View buttonLayout;
    TextView btnLayoutTip;
    ImageView speechButton;
    ImageView speechingButton;

    /**
     * Its visibility also marks listening: onPause reads VISIBLE as a session in progress.
     */
    WaterRippleView ripple;

    View errorLayout;
    View noNetButton;
    View noPermissionButton;

    TextView btnTip;// 语音按钮下提示文案

    /**
     * Exposed through isActive so the presenter can tell whether the dialog is in the foreground.
     */
    private boolean active = false;

    /**
     * Sets the ripple to GONE after stopping it, which clears the listening mark that onPause
     * checks; the null guard allows calls before initView has bound it.
     */
    private void stopRipple() {
        if (ripple != null) {
            ripple.stop();
            ripple.setVisibility(View.GONE);
        }
    }

    private void startRipple() {
        if (ripple != null) {
            ripple.setVisibility(View.VISIBLE);
            ripple.start();
        }
    }

    /**
     * No arguments are put in a Bundle, so the fragment carries no configuration of its own.
     */
    public static SpeechDialog newInstance() {
        SpeechDialog frag = new SpeechDialog();
        return frag;
    }

    public void releasePresenter() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even after the host has saved its state, where a
     * plain dismiss would throw.
     */
    @Override
    public void closeSpeechLayout() {
        releasePresenter();
        active = false;
        dismissAllowingStateLoss();
    }

    @Override
    public Activity getBaseActivity() {
        return getActivity();
    }

    /**
     * Needs initView to have run first, because every view referenced here is bound there.
     */
    @Override
    public void initListener() {
        //点击布局内其它部分主动关闭dialog事件消费，只能点叉按钮关闭
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        backView.setOnClickListener(this);
        speechingButton.setOnClickListener(this);
        speechButton.setOnClickListener(this);
        noNetButton.setOnClickListener(this);
        noPermissionButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        backView = rootView.findViewById(R.id.speech_back);
        tipText = (TextView) rootView.findViewById(R.id.speech_tip);
        contentText = (TextView) rootView.findViewById(R.id.speech_text);
        progressBar = rootView.findViewById(R.id.speech_pb);
        buttonLayout = rootView.findViewById(R.id.speech_btn_layout);
        btnLayoutTip = (TextView) rootView.findViewById(R.id.speech_btn_layout_tip);
        speechButton = (ImageView) rootView.findViewById(R.id.speech_btn);
        speechingButton = (ImageView) rootView.findViewById(R.id.speeching_btn);

        ripple = (WaterRippleView) rootView.findViewById(R.id.speech_btn_water);

        errorLayout = rootView.findViewById(R.id.speech_error_layout);
        noNetButton = rootView.findViewById(R.id.speech_error_btn_no_net);
        noPermissionButton = rootView.findViewById(R.id.speech_error_btn_no_permission);

        // Binds the same view id as btnLayoutTip, so both fields refer to one TextView.
        btnTip = (TextView) rootView.findViewById(R.id.speech_btn_layout_tip);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * The back button closes the dialog, and the other buttons forward to the presenter only if it
     * is still held.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speech_back:
                closeSpeechLayout();
                break;
            case R.id.speech_btn:
                if (presenter != null) {
                    presenter.startPlugin();
                }
                // The analytics event is sent even when the presenter is already gone.
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("voice").position("input"));

                TJUtils.trackEvent(new String[]{});
                break;
            case R.id.speech_error_btn_no_net:
                if (presenter != null) {
                    presenter.refreshforError();
                }
                break;
            case R.id.speech_error_btn_no_permission:
                if (presenter != null) {
                    presenter.setPermission();
                }
                break;
        }
    }

    /**
     * Order matters: the title feature must be requested before content is attached, views must be
     * bound before listeners, and the presenter starts last so its first show* call finds every
     * view in place.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_speech, null, false);
        initView();
        initListener();
        active = true;
        // A presenter that is still held is reused rather than replaced.
        if (presenter == null) {
            presenter = new SpeechPresenter(this);
        }
        presenter.start();
        return rootView;
    }

    /**
     * Left empty, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        active = false;
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.onDestroyView();
    }

    /**
     * The visibility check has to come before stopRipple, which hides the ripple. If listening was
     * under way, recognition is stopped and the idle speech layout is shown, so a resumed dialog
     * starts from the tap-to-speak state.
     */
    @Override
    public void onPause() {
        super.onPause();
        active = false;
        if (ripple != null && ripple.getVisibility() == View.VISIBLE && presenter != null) {
            presenter.stopPlugin();
            showSpeechLayout();
        }
        stopRipple();
    }

    @Override
    public void onResume() {
        active = true;
        super.onResume();
    }

    /**
     * Window attributes are set here because the dialog's window exists by onStart. The background
     * is made transparent, and the window spans the full width at the bottom with content height.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        // With these two settings, neither the back key nor a tap outside closes the dialog, so it
        // closes only through the back view.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Initialization failed: only the tip text shows, with no retry button.
     */
    @Override
    public void showInitErrorLayout() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText((CompatBrowser.getApplication().getString(R.string.speech_search_init_error)));
        contentText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        stopRipple();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Still initializing: the tip and the progress indicator show, and all controls stay hidden.
     */
    @Override
    public void showInitingLayout() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(CompatBrowser.getApplication().getString(R.string.speech_search_initing));
        contentText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        stopRipple();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The no-network and no-permission layouts share errorLayout and show only the button that
     * matches the error.
     */
    @Override
    public void showNoNetLayout() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText((CompatBrowser.getApplication().getString(R.string.speech_search_no_net)));
        contentText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        stopRipple();
        progressBar.setVisibility(View.GONE);
        noPermissionButton.setVisibility(View.GONE);
        noNetButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoPermissionLayout() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(CompatBrowser.getApplication().getString(R.string.speech_search_no_permission));
        contentText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        stopRipple();
        progressBar.setVisibility(View.GONE);
        noPermissionButton.setVisibility(View.VISIBLE);
        noNetButton.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the tip's space in the layout while the recognized text is shown.
     */
    @Override
    public void showSpeechContent(String text) {
        tipText.setVisibility(View.INVISIBLE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(text);
    }

    /**
     * Idle state: the plain speech button is shown and waits for a tap, which calls
     * presenter.startPlugin.
     */
    @Override
    public void showSpeechLayout() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(CompatBrowser.getApplication().getString(R.string.speech_search_listener_error));
        contentText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        speechingButton.setVisibility(View.GONE);
        speechButton.setVisibility(View.VISIBLE);
        btnTip.setText(CompatBrowser.getApplication().getString(R.string.speech_search_click_speech));
        buttonLayout.setVisibility(View.VISIBLE);
        stopRipple();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Changes only the tip text; every visibility is left as the previous state set it.
     */
    @Override
    public void showSpeechRecognitionLayout() {
        tipText.setText(CompatBrowser.getApplication().getString(R.string.speech_search_recognition));
    }

    /**
     * Listening state: the ripple runs and the speaking button replaces the speech button, which
     * stays INVISIBLE and so keeps its space.
     */
    @Override
    public void showSpeechingLayout() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(CompatBrowser.getApplication().getString(R.string.speech_search_speeching));
        contentText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        btnTip.setText(CompatBrowser.getApplication().getString(R.string.speech_search_please_speech));

        startRipple();
        speechingButton.setVisibility(View.VISIBLE);
        speechButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
    }

}
