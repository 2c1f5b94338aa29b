/*
 * Shows the privacy policy text under a titled bar, styled for day or night mode. onCreate
 * inflates the layout, binds the annotated views, tints the system bars and sets the title. It
 * then applies the night-mode flag, which also builds the policy text with its paragraph indents
 * made invisible. The Unbinder kept from binding is released in onDestroy.
 */
package com.veltetor.setting;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.utils.ColorUtils;
import com.veltetor.utils.TextIndexUtils;
import com.veltetor.view.TitleBarLayout;

public class PrivacyPolicyActivity extends SlidingActivity {
    @BindView(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;
    @BindView(R.id.shadow_top)
    View mShadowTop;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.sv_policy)
    ScrollView mSvPolicy;
    @BindView(R.id.tv_policy_title)
    TextView mPolicyTitle;
    @BindView(R.id.tv_policy_content)
    TextView mPolicyContent;
    /**
     * Kept from ButterKnife.bind so that onDestroy can release the bound views.
     */
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Binding must come before any use of the annotated fields below, or those fields are
        // still null.
        unbinder = ButterKnife.bind(this);
        setSystemBarTint(this);

        mTitleBarLayout.setTitle(ColorUtils.getString(R.string.setting_privacy_policy));
        // Applying the flag also fills the content text, so the body stays empty until this call.
        applyNightMode(mIsModeNight);
        createMask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Night mode reaches the scroll view and top shadow through their selected state, while the
     * title bar takes the flag directly.
     */
    private void applyNightMode(boolean nightMode) {
        mTitleBarLayout.setNightMode(nightMode);
        highlightIndents();
        mSvPolicy.setSelected(nightMode);
        mShadowTop.setSelected(nightMode);
    }

    /**
     * 把隐私政策中每一段开头的缩进字符设为透明色
     */
    private void highlightIndents() {
        String privacyPolicyContentString = ColorUtils.getString(R.string.privacy_policy_content);
        SpannableString spannableString = new SpannableString(privacyPolicyContentString);
        // Each returned offset is used as a span start; a null result leaves the text with no
        // spans.
        int[] indents = TextIndexUtils.indexesOf(privacyPolicyContentString, ColorUtils.getString(R.string.indent_str));
        if (indents != null) {
            int count = indents.length;
            for (int i = 0; i < count; i++) {
                // Each span covers two characters from its offset, so the indent string is taken
                // to be two characters long. Colour 0x00000000 has zero alpha, which keeps the
                // indent's width but hides its glyphs. For example, an offset of 40 hides
                // characters 40 and 41.
                spannableString.setSpan(new ForegroundColorSpan(0x00000000), indents[i], indents[i] + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        mPolicyContent.setText(spannableString);
    }
}
