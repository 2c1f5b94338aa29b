/*
 * A compound view for one permission row. It inflates pms_permission_item into itself, keeps
 * references to the root, icon, title, summary, corner image and corner label, and each setter
 * pushes a value into one or two of them. setStrokeColor draws the row border and colors the
 * corner label with the same color. setCornerVisibility shows or hides the corner image and label
 * together.
 */
package com.zensanor.permissionlibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensanor.commonlib.utils.UIUtils;
import com.zensanor.permissionlibrary.R;

public class PermissionItemView extends RelativeLayout {

    private RelativeLayout mRootLayout;
    private LabelTextView mTvCornerBg;
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvSummary;
    private ImageView mIvCorner;

    public PermissionItemView(Context context) {
        // Delegates with null attrs, so code-created rows take the same inflation path as rows
        // declared in XML.
        this(context, null);
    }

    public PermissionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the parent attaches the layout's views under this view, so the
        // lookups below find them through the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.pms_permission_item, this);
        mRootLayout = (RelativeLayout) view.findViewById(R.id.pms_item_root);
        mTvCornerBg = (LabelTextView) view.findViewById(R.id.pms_item_round_text);
        mIvIcon = (ImageView) view.findViewById(R.id.pms_iv_item_icon);
        mTvTitle = (TextView )view.findViewById(R.id.pms_tv_item_name);
        mTvSummary = (TextView) view.findViewById(R.id.pms_tv_item_summary);
        mIvCorner = (ImageView) view.findViewById(R.id.pms_iv_item_corner);
    }

    public void setStrokeColor(@ColorInt int color) {
        // Builds a new opaque white background on each call. The stroke is 1dp converted to
        // pixels, while the corner radius of 4 is in raw pixels, as GradientDrawable takes it.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFFFFFFFF);
        gradientDrawable.setStroke(UIUtils.dip2px(getContext(), 1.0F), color);
        gradientDrawable.setCornerRadius(4);
        mRootLayout.setBackgroundDrawable(gradientDrawable);
        // The corner label gets the same color so that the border and label match.
        mTvCornerBg.setBackGroundColor(color);
    }

    public void setIcon(Drawable drawable) {
        mIvIcon.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setSummary(String summary) {
        mTvSummary.setText(summary);
    }

    public void setCorner(Drawable drawable) {
        mIvCorner.setImageDrawable(drawable);
    }

    public void setCorner(@DrawableRes int resId) {
        mIvCorner.setImageResource(resId);
    }

    public void setCornerVisibility(int visibility) {
        // Image and label are shown or hidden together; visibility is View.VISIBLE, View.INVISIBLE
        // or View.GONE.
        mIvCorner.setVisibility(visibility);
        mTvCornerBg.setVisibility(visibility);
    }

}
