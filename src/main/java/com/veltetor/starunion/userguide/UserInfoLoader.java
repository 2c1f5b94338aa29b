/*
 * Requests a user's profile through the user-center library and reports the outcome to an
 * IBaseView. loadUserInfo builds the request and hands it a UserInfoCallback, which holds the view
 * and loader only weakly so a pending request does not keep them alive. On success the callback
 * stores the response cookie on the loader, parses the user and copies the response code and
 * message into it. Parse errors and errors passed to onError both reach the view as failure code
 * 500 with an empty message.
 */
package com.veltetor.starunion.userguide;

import android.text.TextUtils;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;

import java.lang.ref.WeakReference;

import okhttp3.Request;

/**
 * Loader for getting user information.
 */
public class UserInfoLoader {

    protected static final String EMPTY_STRING = "";
    protected static final int NETWORK_ERROR_CODE = 500;
    public IBaseView view;
    public String cookie;

    /**
     * Constructor for UserInfoLoader
     *
     * @param view base view
     */
    public UserInfoLoader(IBaseView view) {
        this.view = view;
    }

    /**
     * Loading user information
     *
     * @param accountId account id
     */
    public void loadUserInfo(String accountId) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(accountId);

        // With no request, nothing is sent and the view gets no callback.
        if (request == null) {
            return;
        }

        request.execute(new UserInfoCallback(UserInfoLoader.this, view, accountId));
    }

    protected void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * The callback for getting user information
     */
    public static class UserInfoCallback extends Response2345Callback {

        private WeakReference<IBaseView> viewRef;
        private WeakReference<UserInfoLoader> loaderRef;
        private String accountId;

        /**
         * Constructor for UserInfoCallback
         *
         * @param loader    user information loader
         * @param view      base view
         * @param accountId account id
         */
        public UserInfoCallback(UserInfoLoader loader, IBaseView view, String accountId) {
            viewRef = new WeakReference<>(view);
            loaderRef = new WeakReference<>(loader);
            this.accountId = accountId;
        }

        @Override
        public void onResponse(Response2345 response2345) {
            super.onResponse(response2345);

            IBaseView view = viewRef.get();

            // If the view has been collected, the response is dropped, cookie included.
            if (view == null) {
                return;
            }

            // Empty data ends here silently: neither success nor failure reaches the view.
            if (response2345 == null || TextUtils.isEmpty(response2345.data)) {
                return;
            }

            UserInfoLoader loader = loaderRef.get();

            if (loader != null) {
                loader.setCookie(response2345.Set_Cookie);
            }

            try {
                User user = User.getUserInfo(response2345.data);

                // A null parse result still reports success, with an empty User carrying the
                // response code and message.
                if (user == null) {
                    user = new User();
                }

                user.code = response2345.code;
                user.msg = response2345.msg;

                view.onGetUserInfoSuccess(user, accountId);
            } catch (Exception e) {
                // Parse failures and exceptions thrown by the view's success handler are both
                // reported as code 500.
                onError(e);
            }
        }

        @Override
        public void onResultFailed(Response2345 response2345) {
            super.onResultFailed(response2345);
            // A null failure response is ignored, so the view is not told.
            if (response2345 != null) {
                IBaseView view = viewRef.get();
                if (view != null) {
                    view.onGetUserInfoFailed(response2345.code, response2345.msg);
                }
            }
        }

        @Override
        public void onBeforeRequest(Request request) {
            super.onBeforeRequest(request);
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            IBaseView view = viewRef.get();
            if (view != null) {
                view.onGetUserInfoFailed(NETWORK_ERROR_CODE, EMPTY_STRING);
            }
        }
    }
}
