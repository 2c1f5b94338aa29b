/*
 * A tooltip bar offering to restore the browser, with a text, a dismiss icon and a restore button
 * bound by ButterKnife once inflation finishes. Dismiss only hides the bar; tapping the text or
 * the button hides it and calls the restore listener, but only when one is set, otherwise the tap
 * does nothing. setToNight switches background, text colour and close icon between night and day.
 */
package com.veltetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltetor.R;

public class RestoreBrowserTooltipLayout extends RelativeLayout {
    @BindView(R.id.text)
    TextView mText;
    @BindView(R.id.btn_dismiss)
    ImageView mDismissView;
    @BindView(R.id.btn_restore)
    Button mRestoreBtn;
    private Context mContext;

    public RestoreBrowserTooltipLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public RestoreBrowserTooltipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the annotated fields and click methods; it needs the inflated children, and
        // setToNight relies on the fields it fills.
        ButterKnife.bind(this);
        init();
    }

    private void init() {


    }

    @OnClick(R.id.btn_dismiss)
    public void onDismissBtnClick() {
        setVisibility(GONE);
    }

    @OnClick(R.id.btn_restore)
    public void onRestoreBtnClick() {
        restore();
    }

    @OnClick(R.id.text)
    public void onRestoreTextClick() {
        restore();
    }

    private void restore() {
        // Without a listener the bar stays visible and the tap is ignored.
        if (mOnRestoreBrowserListener != null) {
            setVisibility(GONE);
            mOnRestoreBrowserListener.onRestore();
        }
    }

    private OnRestoreBrowserListener mOnRestoreBrowserListener;

    public void setRestoreListener(OnRestoreBrowserListener onRestoreBrowserListener) {
        mOnRestoreBrowserListener = onRestoreBrowserListener;
    }

    public interface OnRestoreBrowserListener {
        void onRestore();
    }

    public void setToNight(boolean isNight) {
        // Uses mText and mDismissView, which are null until onFinishInflate has bound them.
        setBackgroundResource(isNight ? R.color.B041 : R.color.B040);
        mText.setTextColor(mContext.getResources().getColor(isNight ? R.color.C011 : R.color.C010));
        mDismissView.setImageResource(isNight ? R.drawable.dialog_close_night : R.drawable.dialog_close);
    }
}
