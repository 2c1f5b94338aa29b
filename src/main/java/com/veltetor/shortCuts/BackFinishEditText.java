/*
 * Search input that treats Back as "leave the page": it hides the soft keyboard and finishes the
 * hosting Activity. It also supplies this screen's version of two parent hooks. One restarts the
 * suggestion loader on the hosting activity. The other lazily builds a "clear history" list
 * footer, which asks for confirmation, clears history through the parent's callback and then
 * removes itself from the suggestion list.
 */
package com.veltetor.shortCuts;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.search.view.UrlKeywordView;
import com.veltetor.utils.SoftInputUtil;
import com.veltetor.widget.CustomDialog;

public class BackFinishEditText extends UrlKeywordView {

    public BackFinishEditText(Context context) {
        super(context);
    }

    public BackFinishEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackFinishEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Back is caught here, before the input method sees it, so a single press closes the keyboard
     * and the page together instead of only dismissing the keyboard. The casts require the view's
     * context to be an Activity.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SoftInputUtil.hideSoftInput((Activity) getContext());
            ((Activity) getContext()).finish();
            // Returning true consumes the key, so neither the input method nor the parent view
            // handles it.
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void reloadSuggestions() {

        // Only a context of this activity type reloads anything, and for any other context the
        // call does nothing. The activity acts as the loader callbacks. Loader id 0 is restarted,
        // and forceLoad starts it at once instead of waiting for the loader's normal start.
        if (mContext instanceof BaiduActivity) {
            BaiduActivity activity = (BaiduActivity) mContext;
            activity.getSupportLoaderManager().restartLoader(0, null, activity).forceLoad();
        }
    }

    @Override
    public TextView getCleanHistoryButton() {
        // The button is built on the first call and cached. Later calls return the same instance,
        // and removeFooterView below depends on that same reference to find it.
        if (mCleanHistoryButton == null) {
            mCleanHistoryButton = new TextView(mContext);
            mCleanHistoryButton.setText(R.string.clean_search_hitory_text);
            mCleanHistoryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mCleanHistoryButton.setTextColor(getResources().getColor(R.color.C010));
            // AbsListView.LayoutParams are used because the button is added as a footer of a list
            // view.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.baidu_listview_height));
            mCleanHistoryButton.setLayoutParams(params);
            mCleanHistoryButton.setGravity(Gravity.CENTER);
            mCleanHistoryButton.setBackgroundResource(R.drawable.urlenter_bg_selector);
            mCleanHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setOutsideCancelable(false);
                    // The dialog is shown before its title and confirm text are set.
                    dialog.show();
                    dialog.setTitleText("清空搜索记录？");
                    dialog.setConfirmText("清空");
                    dialog.setConfirmTextColor(R.color.A02);
                    dialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The history-clear callback is posted to run on a later pass of the
                            // view's message loop, after the dismiss and footer removal in this
                            // click.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mHistoryCallback.onCleanHistory();
                                }
                            });
                            // The footer is removed only when the list has at least one footer.
                            if (mSuggestionListView.getFooterViewsCount() > 0) {
                                mSuggestionListView.removeFooterView(mCleanHistoryButton);
                            }
                        }
                    });

                }
            });
        }

        return mCleanHistoryButton;
    }
}
