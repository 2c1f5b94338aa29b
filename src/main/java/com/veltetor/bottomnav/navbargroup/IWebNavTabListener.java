/*
 * Callbacks for web-page bottom-bar button clicks, the end of the drop animation, and ripple
 * coordinates.
 */
package com.veltetor.bottomnav.navbargroup;

public interface IWebNavTabListener {

    /**
     * 回主页
     */
    void onHomePageButtonClick();

    /**
     * 菜单
     */
    void onShowMenuButtonClick();

    void onForwardOrStopButtonClick();

    void onGoBackClick();

    void onTabSwitchButtonClick();

    void onDropAnimEnd();

    void onClickEventForRippleAnim(int centerX, int realTopHeight);
}
