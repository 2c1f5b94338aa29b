package com.veltetor.bottomnav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.bottomnav.navbargroup.BaseBottomBarItemView;

import butterknife.ButterKnife;

/**
 * Home bar item: icon, red dot and label under the icon. The item's superscript is shown as the
 * red dot until it is clicked (see SuperScriptBean.getScriptShowType).
 */
public class BottomNavBarItemView extends BaseBottomBarItemView {
    ImageButton mTopIconIB;
    ImageView mTopReadPointIB;
    TextView mBottomTV;

    private BottomTabItem viewHolder;
    private boolean nightMode;
    private boolean menuHintShow;
    private int tabState;

    public BottomNavBarItemView(Context context) {
        super(context);
        init(context);
    }

    public BottomNavBarItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        float d = getResources().getDisplayMetrics().density;
        ImageButton icon = new ImageButton(context);
        icon.setId(R.id.top_btn);
        icon.setBackgroundColor(Color.TRANSPARENT);
        icon.setClickable(false);
        icon.setFocusable(false);
        LayoutParams iconLp = new LayoutParams((int) (26 * d), (int) (26 * d));
        iconLp.addRule(CENTER_HORIZONTAL);
        addView(icon, iconLp);

        TextView label = new TextView(context);
        label.setId(R.id.bottom_tv);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        label.setGravity(Gravity.CENTER);
        LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLp.addRule(BELOW, R.id.top_btn);
        labelLp.addRule(CENTER_HORIZONTAL);
        addView(label, labelLp);

        ImageView dot = new ImageView(context);
        dot.setId(R.id.top_red_point);
        android.graphics.drawable.GradientDrawable red = new android.graphics.drawable.GradientDrawable();
        red.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        red.setColor(Color.RED);
        dot.setImageDrawable(red);
        dot.setVisibility(View.GONE);
        LayoutParams dotLp = new LayoutParams((int) (6 * d), (int) (6 * d));
        dotLp.addRule(ALIGN_TOP, R.id.top_btn);
        dotLp.addRule(ALIGN_RIGHT, R.id.top_btn);
        addView(dot, dotLp);

        ButterKnife.bind(this);
    }

    public void setViewHolder(BottomTabItem viewHolder) {
        this.viewHolder = viewHolder;
        refreshView();
    }

    @Override
    public BottomTabItem getViewHolder() {
        return viewHolder;
    }

    /** Shows the holder's text, icon, selection and superscript. */
    public void refreshView() {
        if (viewHolder == null) {
            return;
        }
        BottomBarModel.BottomItemData data = viewHolder.itemData;
        if (mBottomTV != null) {
            mBottomTV.setText(data != null && data.text != null ? data.text : "");
        }
        if (mTopIconIB != null && data != null && !TextUtils.isEmpty(data.iconUrl)) {
            com.veltetor.base.util.ImageLoadUtil.getInstance(getContext())
                    .displayWithPlaceholderError(data.iconUrl, 0, mTopIconIB);
        }
        setTopIconSelected(viewHolder.selected);
        setRedPointVisible(viewHolder.showRedDot || getScriptViewVisible() || menuHintShow
                ? View.VISIBLE : View.GONE);
    }

    /** True while the item's superscript is due to be shown. */
    public boolean getScriptViewVisible() {
        if (viewHolder == null || viewHolder.getSuperScript() == null) {
            return false;
        }
        return viewHolder.getSuperScript().getScriptShowType()
                != BottomBarModel.BottomItemData.SuperScriptBean.NAVTAB_SRCIPT_TYPE_NO;
    }

    /** Records the click so the superscript stays hidden for its hide interval. */
    public void handleScriptClick() {
        if (viewHolder != null && viewHolder.getSuperScript() != null) {
            viewHolder.getSuperScript().clickTime = System.currentTimeMillis();
        }
        refreshView();
    }

    @Override
    public void setTabState(int state) {
        this.tabState = state;
    }

    @Override
    public void setTopIconSelected(boolean selected) {
        if (mTopIconIB != null) {
            mTopIconIB.setSelected(selected);
        }
        if (mBottomTV != null) {
            mBottomTV.setSelected(selected);
        }
    }

    @Override
    public void setBottomTvColor(int textColor) {
        if (mBottomTV != null) {
            mBottomTV.setTextColor(getResources().getColor(textColor));
        }
    }

    @Override
    public void setNightMode(boolean isNight) {
        nightMode = isNight;
        if (mBottomTV != null) {
            // Light on the bar's dark colours; the selected tab's word stands out in amber.
            mBottomTV.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{0xFFFFD54F, isNight ? 0xFFB0B4BA : 0xFFFFFFFF}));
        }
        if (mTopIconIB != null) {
            mTopIconIB.setAlpha(isNight ? 0.5f : 1f);
        }
    }

    @Override
    public void setRedPointVisible(int visible) {
        if (mTopReadPointIB != null) {
            mTopReadPointIB.setVisibility(visible);
        }
    }

    @Override
    public void setMenuHintShow(boolean show) {
        menuHintShow = show;
        setRedPointVisible(show || (viewHolder != null && viewHolder.showRedDot) ? View.VISIBLE : View.GONE);
    }
}
