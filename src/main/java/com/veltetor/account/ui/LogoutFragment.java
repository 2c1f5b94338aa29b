/*
 * Runs the signed-in page of the user center. It inflates the layout, binds views with ButterKnife
 * and wires the logout button. Every onResume it reloads the nickname, masked phone and avatar
 * from AccountPrefs, so changes made elsewhere show up on return. Logout clears the stored login
 * in AccountPrefs and UserCenterManager, broadcasts a StateEvent on the bus and then closes the
 * host activity. The views are usable only between bind in onCreateView and unbind in
 * onDestroyView, which is why showUserInfo checks for them first.
 */
package com.veltetor.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.account.view.CircleImageView;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.usercenter.UserCenterLoginCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.eventmodel.StateEvent;
import com.veltetor.view.TitleBarLayout;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 用户中心的已登录页：展示当前账号的头像、昵称和手机号，可退出登录。
 */
public class LogoutFragment extends BaseFragment {
    ScrollView mScrollRoot;
    RelativeLayout mLayoutGift;
    View mTvDivider1;
    ImageView mImgGift;
    TextView mTvGift;
    ImageView mImgGiftArrow;
    RelativeLayout mRelStarUnion;
    View mTvDivider2;
    ImageView mIvStarUnion;
    TextView mTvStarUnionLeft;
    TextView mTvStarUnionRight;
    ImageView mIvStarUnionArrow;
    TitleBarLayout mTitleBarLayout;
    View mViewShadow;
    TextView mUserCenterPageText;
    LinearLayout mUserAvatarBar;
    LinearLayout mUserNicknameBar;
    LinearLayout mUserPhoneBar;
    CircleImageView mUserAvatarImg;
    TextView mUserNicknameValue;
    TextView mUserPhoneValue;
    TextView mUserAvatarText;
    TextView mUserNicknameText;
    TextView mUserPhoneText;
    ImageView mUserAvatarArrow;
    ImageView mUserNicknameArrow;
    ImageView mUserPhoneArrow;
    View mImmersionBarStub;
    List<View> mShortLines;

    private Unbinder unbinder;

    public static LogoutFragment newInstance() {
        return new LogoutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_logout, container, false);
        // The Unbinder is kept so onDestroyView can release the views bound here.
        unbinder = ButterKnife.bind(this, root);
        mTitleBarLayout.setTitle(R.string.screens_user_center);
        root.findViewById(R.id.tv_user_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume rather than once at creation, so returning from a login or
        // binding screen shows the new data.
        showUserInfo();
    }

    /**
     * 手机号中间四位显示为 *，无效号码原样返回。
     */
    static String maskPhone(String phone) {
        // Only exactly 11-character strings are masked, anything else comes back unchanged; for
        // example "12345678901" keeps the first three and last four characters and becomes
        // "123****8901".
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** 按保存的登录信息刷新页面 */
    void showUserInfo() {
        // The views are null before onCreateView binds them and after unbinding, so nothing is
        // drawn then.
        if (mUserNicknameValue == null) {
            return;
        }
        AccountPrefs prefs = AccountPrefs.getInstance();
        String nickname = prefs.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            // With no nickname saved, the stored user value is shown instead, and a null from both
            // becomes an empty text.
            nickname = prefs.getUser();
        }
        mUserNicknameValue.setText(nickname == null ? "" : nickname);
        // The phone row stays empty unless a phone is bound.
        mUserPhoneValue.setText(prefs.isPhoneBound() ? maskPhone(prefs.getPhone()) : "");
        String avatar = prefs.getAvatar();
        // Only the avatar value is put on the image view as its tag; nothing in this method draws
        // a picture from it.
        mUserAvatarImg.setTag(avatar);
    }

    void onUserAvatarClick() {
        showUserInfo();
    }

    void onUserNicknameClick() {
        showUserInfo();
    }

    /** 未绑定手机号时拉起登录绑定手机号 */
    void onUserPhoneClick() {
        if (!AccountPrefs.getInstance().isPhoneBound()) {
            // With a phone already bound the click does nothing; otherwise it starts the user
            // center login with phone binding, tagged with the user-center source name.
            UserCenterManager.getInstance().login(true, new UserCenterLoginCallBack("ld_login_fromUserCenter"));
        }
    }

    /**
     * 退出登录：清除登录信息，通知其它页面登录状态改变，并关闭用户中心。
     */
    public void logout() {
        // Stored login data is cleared before the StateEvent is posted, so listeners that react to
        // it already read the signed-out state.
        AccountPrefs.getInstance().logout();
        UserCenterManager.clearUserInfo();
        BusProvider.getInstance().post(new StateEvent(StateEvent.TYPE_SECOND));
        // The activity is finished only if ActivityUtil judges it valid, which covers a fragment
        // already detached or an activity already finishing.
        if (ActivityUtil.isValid(getActivity())) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the view references; the fields keep their old values until the next
        // bind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
