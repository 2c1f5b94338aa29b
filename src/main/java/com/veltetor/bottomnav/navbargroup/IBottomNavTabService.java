package com.veltetor.bottomnav.navbargroup;

import java.util.List;

/**
 * What the home bottom bar offers to the home UI: its style and its tab views.
 */
public interface IBottomNavTabService {

    /**
     * @return one of BottomNavPresenter2.STYLE_DEFAULT, STYLE_COMPACT, STYLE_FULL
     */
    int getBottomBarStyle();

    /**
     * @return the tab views of the home bar, or null while the bar has not been built
     */
    List<BaseBottomBarItemView> getHomeNavTabList();

    void updateBottomNavBarStyle(int style);
}
