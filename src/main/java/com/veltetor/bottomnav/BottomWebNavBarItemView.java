/*
 * A bottom-bar item that shows an icon, a red-dot hint and a tab-count label, inflated from the
 * web item layout and bound through BottomWebNavBarItemView_ViewBinding. Callers drive it through
 * setters, each of which changes one view and first checks that view for null. Night mode is only
 * recorded in a public field here.
 */
package com.veltetor.bottomnav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.bottomnav.navbargroup.BaseBottomBarItemView;

public class BottomWebNavBarItemView extends BaseBottomBarItemView {
    private BottomTabItem viewHolder;

    @BindView(R.id.top_btn)
    ImageButton mTopIconIB;
    @BindView(R.id.top_red_point)
    ImageView mTopReadPointIB;
    @BindView(R.id.top_tab_switch_count)
    TextView mTabSwitchCountTV;

    public boolean nightMode;

    public BottomWebNavBarItemView(Context context) {
        super(context);
        init(context);
    }

    public BottomWebNavBarItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * This constructor skips init, so nothing is inflated or bound and the view fields stay null;
     * the null checks in the setters turn their calls into no-ops.
     */
    public BottomWebNavBarItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void init(Context context){
        // Gravity centers the inflated children, and binding has to come after the inflate so that
        // the required views can be found.
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.bottom_nav_bar_item_web, this);
        ButterKnife.bind(this);
    }

    @Override
    public BottomTabItem getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(BottomTabItem viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void setRedPointVisible(int visible) {
       if(mTopReadPointIB != null)
        mTopReadPointIB.setVisibility(visible);
    }

    @Override
    public void setBottomTvColor(int color) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * true maps to VISIBLE and false to GONE, so a hidden hint takes no layout space.
     */
    @Override
    public void setMenuHintShow(boolean isShow) {
        setRedPointVisible(isShow ? VISIBLE : GONE);
    }

    @Override
    public void setNightMode(boolean isNightMode) {
        nightMode = isNightMode;
    }

    @Override
    public void setTabState(int isError) {
    }

    @Override
    public void setTopIconSelected(boolean selected) {
        if(mTopIconIB != null)
        mTopIconIB.setSelected(selected);
    }

    public void setTopIconEnable(boolean enable){
        if(mTopIconIB != null) {
            mTopIconIB.setEnabled(enable);
        }
    }

    /**
     * -1 keeps the current image; any other id is passed to setImageResource.
     */
    public void setTopIcon(int resId){
        if(mTopIconIB!= null) {
            if (resId != -1) {
                mTopIconIB.setImageResource(resId);
            }
        }
    }

    /**
     * A null drawable leaves the current image in place.
     */
    public void setTopIcon(Drawable resId){
        if(mTopIconIB!= null) {
            if (resId != null) {
                mTopIconIB.setImageDrawable(resId);
            }
        }
    }

    /**
     * The word under the icon.
     */
    public void setBottomText(int resId) {
        // bottom_tv is not among the bound fields, so it is found by id on every call; when the
        // layout has no such view, the call does nothing.
        TextView label = (TextView) findViewById(R.id.bottom_tv);
        if (label != null) {
            label.setText(resId);
        }
    }

    public void setTabSwitchText(String text) {
        if(mTabSwitchCountTV!= null) {
            mTabSwitchCountTV.setText(text);
        }
    }

    /**
     * Wraps the one color in a ColorStateList, so the label uses it in every state.
     */
    public void setTabSwitchTextColor(int color) {
        setTabSwitchTextColor(ColorStateList.valueOf(color));
    }

    public void setTabSwitchTextColor(ColorStateList counts) {
        if(mTabSwitchCountTV!= null) {
            mTabSwitchCountTV.setTextColor(counts);
        }
    }

    public void setTabSwitchVisible(int visible){
        if(mTabSwitchCountTV != null) {
            mTabSwitchCountTV.setVisibility(visible);
        }
    }

    /**
     * A negative defRes skips loading entirely. With an empty URL the default resource is shown
     * directly; otherwise the URL is loaded, with defRes as both the placeholder and the error
     * image.
     */
    public void setTopIconImage(String imageUrl, int defRes) {
        if(mTopIconIB != null) {
            if (defRes >= 0) {
                if (TextUtils.isEmpty(imageUrl)) {
                    ImageLoadUtil.getInstance(getContext()).displayResourceRgb(defRes, mTopIconIB);
                } else {
                    ImageLoadUtil.getInstance(getContext()).displayWithPlaceholderError(imageUrl,defRes, mTopIconIB);
                }
            }
        }
    }
}
