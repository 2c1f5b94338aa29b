/*
 * A two-button permission settings dialog built on AbstractPmsDialog. It inflates its own layout,
 * looks up the title, setting title, content and both buttons, then restyles them once from an
 * optional PmsDialogUiConfig in onViewInitialized. setUiConfig must therefore be called before the
 * view is initialized; a config set later does not change the view on screen. getPositiveBtn and
 * getNegativeBtn return null until onViewInitialized has run.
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
import android.widget.TextView;

import com.veltetor.base.model.INoProGuard;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.stockbrowser.compats.R;

public class BrowserPmsSettingDialog extends AbstractPmsDialog implements INoProGuard {
    public static final String TAG = "BrowserPmsSettingDialog";
    /**
     * With null, setupUi changes nothing and the layout's texts and backgrounds stay. setupUi
     * writes default colors back into this object, so a config shared with other dialogs is
     * changed as well.
     */
    private PmsDialogUiConfig mUiConfig = null;//UI修改

    private TextView mTitleTv;
    private TextView mSettingTitleTv;
    private TextView mContentTv;

    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    public BrowserPmsSettingDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the dialog's own context rather than the inflater passed in; attachToRoot
        // is false, so the view is only returned, not added to container.
        return LayoutInflater.from(getContext()).inflate(R.layout.browser_pms_dialog_setting, container, false);
    }

    @Override
    public int onCreateView() {
        return 0;
    }

    @Override
    public void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTitleTv = view.findViewById(R.id.pms_title_tv);
        mSettingTitleTv = view.findViewById(R.id.pms_forever_reject_title_tv);
        mContentTv = view.findViewById(R.id.pms_forever_reject_content_tv);
        mPositiveBtn = view.findViewById(R.id.pms_positive_btn);
        mNegativeBtn = view.findViewById(R.id.pms_negative_btn);
        // Any exception while applying the config, such as a NullPointerException from a view id
        // missing in the layout, is printed and stops the remaining steps, leaving whatever was
        // applied so far.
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
        return mNegativeBtn;
    }

    /**
     * Texts are replaced only when non-empty, and colors and resource ids treat 0 as not set.
     * Since 0 is also fully transparent black, a transparent text color cannot be chosen this way.
     */
    private void setupUi() {
        if (mUiConfig != null) {
            if (!TextUtils.isEmpty(mUiConfig.title)) {
                mTitleTv.setText(mUiConfig.title);
            }
            if (!TextUtils.isEmpty(mUiConfig.settingTitle)) {
                mSettingTitleTv.setText(mUiConfig.settingTitle);
            }
            if (!TextUtils.isEmpty(mUiConfig.content)) {
                mContentTv.setText(mUiConfig.content);
            }
            //按钮UI
            if (mUiConfig.positiveTextColor != 0) {
                mPositiveBtn.setTextColor(mUiConfig.positiveTextColor);
            }
            // A background resource id wins; otherwise a drawable is built from the color and
            // corner radius. When the color is 0 it falls back to blue #FF3097FD, which is stored
            // back into the config.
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
            if (mUiConfig.negativeTextColor != 0) {
                mNegativeBtn.setTextColor(mUiConfig.negativeTextColor);
            }
            if (mUiConfig.negativeBgRes != 0) {
                mNegativeBtn.setBackgroundResource(mUiConfig.negativeBgRes);
            } else {
                if (mUiConfig.negativeBgColor == 0) {
                    mUiConfig.negativeBgColor = Color.parseColor("#FFFFFFFF");
                }
                // Same path as the positive button, but the default is white #FFFFFFFF and the
                // last argument to getDrawable is true instead of false.
                android.graphics.drawable.Drawable negativeBtnDrawable = PmsDrawableUtils.getDrawable(getContext(), mUiConfig.negativeBgColor, mUiConfig.negativeBgCorner, true);
                if (negativeBtnDrawable != null) {
                    mNegativeBtn.setBackgroundDrawable(negativeBtnDrawable);
                }
            }
            //按钮文案
            if (!TextUtils.isEmpty(mUiConfig.positiveText)) {
                mPositiveBtn.setText(mUiConfig.positiveText);
            }
            if (!TextUtils.isEmpty(mUiConfig.negativeText)) {
                mNegativeBtn.setText(mUiConfig.negativeText);
            }
        }
    }

    public void setUiConfig(PmsDialogUiConfig uiConfig) {
        mUiConfig = uiConfig;
    }
}
