/*
 * Holds, in one process-wide instance, the text, colors, button shape, dialog look, privacy and
 * agreement strings and permission list that the permission screens read. Callers get the instance
 * from getInstance and can fill in defaults from library resources with initDefaultSettings. They
 * then override values through setters, each of which returns the same instance so calls can be
 * chained. The screens read the values back through the getters. Because initDefaultSettings
 * overwrites the inform-page, button and dialog fields, calling it after those setters discards
 * the values they stored.
 */
package com.zensanor.permissionlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.zensanor.permissionlibrary.R;
import com.zensanor.permissionlibrary.bean.PermissionItemBean;

import java.util.ArrayList;

/**
 * 设置项构造器
 */
public class SettingsBuilder {

    /**
     * Created lazily by getInstance and kept for the life of the process, so every caller reads
     * and writes the same settings.
     */
    private static SettingsBuilder mInstance = null;

    /**
     * 告知页相关设置
     */
    private String mInformPageGreeting;             // 告知页问候语
    private String mInformPageTitle;                // 告知页标题
    private String mInformPageDescription;          // 告知页权限描述
    private int mPermissionItemStrokeColor;         // 权限列表item边框颜色
    private String mResultPageNotice;               // 权限结果页声明

    /**
     * 按钮相关设置
     */
    private int mCommonButtonStrokeColor;           // 通用按钮边框颜色
    private int mCommonButtonColor;                 // 通用按钮颜色
    private float mCommonButtonRadius;              // 通用按钮圆角
    private boolean mFullRoundBtn;                  // 是否全圆角按钮

    /**
     * 权限弹窗相关设置
     */
    private String mErrorDialogTitle;               // 权限弹窗提示信息
    private String mErrorDialogDescription;         // 权限弹窗内容描述
    private Drawable mErrorDialogTopBg;             // 权限弹窗背景

    /**
     * 隐私政策相关设置
     */
    private String mPrivacyText;                    //隐私政策的文字
    /**
     * Starts as false and is not touched by initDefaultSettings, so only setSupportBelowM changes
     * it.
     */
    private boolean mSupportBelowM;                 // 兼容6.0以前版本

    /**
     * 权限协议相关设置
     */
    private String mPrivacyAgreementTitle;          // 权限协议标题
    private String mPrivacyAgreementDescribe;       // 权限协议描述
    private String mPrivacyAgreementHolder;         // 权限协议落款


    /**
     * 权限列表
     */
    private ArrayList<PermissionItemBean> mPermissionList;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists. The
     * inner test, made while holding the class lock, stops two threads that both saw null from
     * each building their own instance.
     */
    public static SettingsBuilder getInstance() {
        if (mInstance == null) {
            synchronized (SettingsBuilder.class) {
                if (mInstance == null) {
                    mInstance = new SettingsBuilder();
                }
            }
        }
        return mInstance;
    }

    private SettingsBuilder() {
        // 私有构造函数，防止外部创建
    }

    /**
     * 设置告知页问候语
     * @param informPageGreeting  in
     * @return this
     */
    public SettingsBuilder setInformPageGreeting(String informPageGreeting) {
        this.mInformPageGreeting = informPageGreeting;
        return this;
    }

    /**
     * 设置告知页标题，默认为AppName
     * @param informPageTitle in
     * @return this
     */
    public SettingsBuilder setInformPageTitle(String informPageTitle) {
        this.mInformPageTitle = informPageTitle;
        return this;
    }

    /**
     * 设置告知页权限描述
     * @param informPageDescription  in
     * @return this
     */
    public SettingsBuilder setInformPageDescription(String informPageDescription) {
        this.mInformPageDescription = informPageDescription;
        return this;
    }

    /**
     * 设置权限列表item的边框颜色
     * @param permissionItemStrokeColor  in
     * @return this
     */
    public SettingsBuilder setPermissionItemStrokeColor(@ColorInt int permissionItemStrokeColor) {
        // Expects a packed ARGB color value, not a color resource id. The int is stored exactly as
        // given, so passing an R.color id would store the id number itself as the color.
        this.mPermissionItemStrokeColor = permissionItemStrokeColor;
        return this;
    }

    /**
     * 设置权限结果页声明
     * @param resultPageNotice  in
     * @return this
     */
    public SettingsBuilder setResultPageNotice(String resultPageNotice) {
        this.mResultPageNotice = resultPageNotice;
        return this;
    }

    /**
     * 设置通用按钮的边框颜色
     * @param commonBtnStrokeColor  in
     * @return this
     */
    public SettingsBuilder setCommonButtonStrokeColor(@ColorInt int commonBtnStrokeColor) {
        this.mCommonButtonStrokeColor = commonBtnStrokeColor;
        return this;
    }

    /**
     * 设置通用按钮的填充色
     * @param commonBtnColor  in
     * @return this
     */
    public SettingsBuilder setCommonButtonColor(@ColorInt int commonBtnColor) {
        this.mCommonButtonColor = commonBtnColor;
        return this;
    }

    /**
     * 设置通用按钮的圆角
     * @param commonButtonRadius  in
     * @return this
     */
    public SettingsBuilder setCommonButtonRadius(float commonButtonRadius) {
        // Stored as given, with no unit conversion. The default that initDefaultSettings puts here
        // is a pixel value from Resources.getDimension.
        this.mCommonButtonRadius = commonButtonRadius;
        return this;
    }

    /**
     * 设置通用按钮是否为全圆角
     * @param fullRoundBtn  in
     * @return this
     */
    public SettingsBuilder setFullRoundBtn(boolean fullRoundBtn) {
        this.mFullRoundBtn = fullRoundBtn;
        return this;
    }

    /**
     * 设置权限检测弹窗标题
     * @param errorDialogTitle  in
     * @return this
     */
    public SettingsBuilder setErrorDialogTitle(String errorDialogTitle) {
        this.mErrorDialogTitle = errorDialogTitle;
        return this;
    }

    /**
     * 设置权限检测弹窗内容描述
     * @param errorDialogDescription  in
     * @return this
     */
    public SettingsBuilder setErrorDialogDescription(String errorDialogDescription) {
        this.mErrorDialogDescription = errorDialogDescription;
        return this;
    }

    /**
     * 设置权限检测弹窗背景
     * @param errorDialogTopBg  in
     * @return this
     */
    public SettingsBuilder setErrorDialogTopBg(Drawable errorDialogTopBg) {
        // Keeps the Drawable reference passed in, so every screen that reads it back through
        // getErrorDialogTopBg gets that same object.
        this.mErrorDialogTopBg = errorDialogTopBg;
        return this;
    }

    /**
     * 设置隐私政策文字
     * @param privacyText  in
     * @return this
     */
    public SettingsBuilder setPrivacyText(String privacyText) {
        this.mPrivacyText = privacyText;
        return this;
    }

    /**
     * 设置是否兼容6.0以前的权限申请逻辑，默认不兼容
     * @param supportBelowM  in
     * @return this
     */
    public SettingsBuilder setSupportBelowM(boolean supportBelowM) {
        this.mSupportBelowM = supportBelowM;
        return this;
    }

    /**
     * 设置权限协议标题
     * @param privacyAgreementTitle  in
     * @return this
     */
    public SettingsBuilder setPrivacyAgreementTitle(String privacyAgreementTitle) {
        this.mPrivacyAgreementTitle = privacyAgreementTitle;
        return this;
    }

    /**
     * 设置权限协议描述
     * @param privacyAgreementDescribe  in
     * @return this
     */
    public SettingsBuilder setPrivacyAgreementDescribe(String privacyAgreementDescribe) {
        this.mPrivacyAgreementDescribe = privacyAgreementDescribe;
        return this;
    }

    /**
     * 设置权限协议落款
     * @param privacyAgreementHolder  in
     * @return this
     */
    public SettingsBuilder setPrivacyAgreementHolder(String privacyAgreementHolder) {
        this.mPrivacyAgreementHolder = privacyAgreementHolder;
        return this;
    }

    /**
     * 设置权限列表
     * @param permissionlist  in
     * @return this
     */
    public SettingsBuilder setPermissionList(ArrayList<PermissionItemBean> permissionlist) {
        // Stores the caller's list reference, not a copy, so later changes to that list are seen
        // through getPermissionList. Null is accepted and handed back as is.
        this.mPermissionList = permissionlist;
        return this;
    }

    /**
     * Returns null until setInformPageGreeting or initDefaultSettings has assigned it.
     */
    public String getInformPageGreeting() {
        return mInformPageGreeting;
    }

    public String getInformPageTitle() {
        return mInformPageTitle;
    }

    public String getInformPageDescription() {
        return mInformPageDescription;
    }

    /**
     * Returns 0 until a color is set, because int fields start at zero.
     */
    public int getPermissionItemStrokeColor() {
        return mPermissionItemStrokeColor;
    }

    public String getResultPageNotice() {
        return mResultPageNotice;
    }

    public int getCommonButtonStrokeColor() {
        return mCommonButtonStrokeColor;
    }

    public int getCommonButtonColor() {
        return mCommonButtonColor;
    }

    public float getCommonButtonRadius() {
        return mCommonButtonRadius;
    }

    /**
     * False unless setFullRoundBtn(true) was called; initDefaultSettings leaves it unchanged.
     */
    public boolean isFullRoundBtn() {
        return mFullRoundBtn;
    }

    public String getErrorDialogTitle() {
        return mErrorDialogTitle;
    }

    public String getErrorDialogDescription() {
        return mErrorDialogDescription;
    }

    public Drawable getErrorDialogTopBg() {
        return mErrorDialogTopBg;
    }

    public String getPrivacyText() {
        return mPrivacyText;
    }

    public boolean isSupportBelowM() {
        return mSupportBelowM;
    }

    public String getPrivacyAgreementTitle() {
        return mPrivacyAgreementTitle;
    }

    /**
     * Like the agreement title and holder, this field gets no default from initDefaultSettings, so
     * it stays null until its setter runs.
     */
    public String getmPrivacyAgreementDescribe() {
        return mPrivacyAgreementDescribe;
    }

    public String getmPrivacyAgreementHolder() {
        return mPrivacyAgreementHolder;
    }

    public ArrayList<PermissionItemBean> getPermissionList() {
        return mPermissionList;
    }

    /**
     * Overwrites the inform-page, button and error-dialog fields with library resources and the
     * app name. The privacy text, agreement strings, full-round flag, below-M flag and permission
     * list keep whatever they already held. A null context returns at once and changes nothing.
     */
    public void initDefaultSettings(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();

        mInformPageGreeting = res.getString(R.string.pms_welcome);
        // Reads PermissionSDK.APP_NAME as it is at the moment of this call, so later changes to it
        // do not reach this field.
        mInformPageTitle = PermissionSDK.APP_NAME;
        mInformPageDescription = res.getString(R.string.pms_permission_introduce);
        mPermissionItemStrokeColor = res.getColor(R.color.pms_color_blue);
        // Set to an empty string rather than left null.
        mResultPageNotice = "";

        mCommonButtonStrokeColor = res.getColor(R.color.pms_color_blue);
        mCommonButtonColor = res.getColor(R.color.pms_color_blue);
        // getDimension converts the dimension resource to pixels for the current screen density
        // and returns a float. For example, a 2dp value becomes 6.0 on a density-3 screen.
        mCommonButtonRadius = res.getDimension(R.dimen.pms_common_2dp);

        // The string resource is used as a format pattern with the app name as its argument, so
        // the title embeds APP_NAME as it is at this call.
        mErrorDialogTitle = res.getString(R.string.pms_dialog_title, PermissionSDK.APP_NAME);
        mErrorDialogDescription = "";
        // Uses the single-argument getDrawable, which resolves the drawable without a theme.
        mErrorDialogTopBg = res.getDrawable(R.drawable.pms_dialog_top_bg);

    }
}
