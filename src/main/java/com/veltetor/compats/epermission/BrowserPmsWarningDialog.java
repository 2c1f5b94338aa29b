/*
 * A one-button permission warning dialog built on AbstractPmsDialog. It inflates the
 * runtime-warning layout, finds the title, content, background image and positive button, and
 * applies an optional PmsDialogUiConfig once from onViewInitialized. Like the settings dialog, it
 * needs setUiConfig before the view is initialized, and it writes default colors back into the
 * config.
 */
package com.veltetor.compats.epermission;

import pms.sdk.core.ui.config.PmsDialogUiConfig;
import pms.sdk.core.utils.PmsDrawableUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.base.model.INoProGuard;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.stockbrowser.compats.R;

public class BrowserPmsWarningDialog extends AbstractPmsDialog implements INoProGuard {
    public static final String TAG = "PmsWarningDialog";
    private PmsDialogUiConfig mUiConfig = null;//UI修改

    private TextView mTitleTv;
    private TextView mContentTv;
    private ImageView mBackgroundIv;
    private TextView mPositiveBtn;

    public BrowserPmsWarningDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.browser_pms_dialog_runtime_warning, container, false);
    }

    @Override
    public int onCreateView() {
        return 0;
    }

    @Override
    public void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTitleTv = view.findViewById(R.id.pms_title_tv);
        mContentTv = view.findViewById(R.id.pms_warning_content_tv);
        mPositiveBtn = view.findViewById(R.id.pms_runtime_warning_positive_btn);
        // These lookups must come before setupUi, which reads the fields; any exception from
        // setupUi is printed and stops the later styling steps.
        mBackgroundIv = view.findViewById(R.id.pms_warning_bg_iv);
        try {
            setupUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View getPositiveBtn() {
        return mPositiveBtn;
    }

    @Override
    public View getNegativeBtn() {
        // The layout has no second button, so this always returns null.
        return null;
    }

    private void setupUi() {
        if (mUiConfig != null) {
            // The title and background image are null-checked, while the content and button are
            // used directly, so a layout without them throws here and the catch in
            // onViewInitialized ends the styling.
            if (!TextUtils.isEmpty(mUiConfig.title) && mTitleTv != null) {
                mTitleTv.setText(mUiConfig.title);
            }
            if (!TextUtils.isEmpty(mUiConfig.content)) {
                mContentTv.setText(mUiConfig.content);
                mContentTv.setVisibility(View.VISIBLE);
            }
            // The content is hidden only when it is empty and extraContent is also null; with
            // extraContent set and content empty, the view keeps the visibility and text from its
            // layout.
            if (mUiConfig.extraContent == null && TextUtils.isEmpty(mUiConfig.content) && mContentTv != null) {
                mContentTv.setVisibility(View.GONE);
            }
            if (mUiConfig.backgroundDrawable != null && mBackgroundIv != null) {
                mBackgroundIv.setImageDrawable(mUiConfig.backgroundDrawable);
            }
            //按钮文案
            if (!TextUtils.isEmpty(mUiConfig.positiveText)) {
                mPositiveBtn.setText(mUiConfig.positiveText);
            }
            if (mUiConfig.positiveTextColor != 0) {
                mPositiveBtn.setTextColor(mUiConfig.positiveTextColor);
            }
            // A resource id wins over color; otherwise a drawable is built from the color and
            // corner radius, with blue #FF3097FD stored into the config when the color is 0.
            if (mUiConfig.positiveBgRes != 0) {
                mPositiveBtn.setBackgroundResource(mUiConfig.positiveBgRes);
            } else {
                if (mUiConfig.positiveBgColor == 0) {
                    mUiConfig.positiveBgColor = Color.parseColor("#FF3097FD");
                }
                android.graphics.drawable.Drawable positiveBtnDrawable = PmsDrawableUtils.getDrawable(getContext(), mUiConfig.positiveBgColor, mUiConfig.positiveBgCorner, false);
                if (positiveBtnDrawable != null) {
                    mPositiveBtn.setBackgroundDrawable(positiveBtnDrawable);
                }
            }
        }
    }

    public void setUiConfig(PmsDialogUiConfig uiConfig) {
        mUiConfig = uiConfig;
    }
}
