package com.veltetor;

import com.veltetor.bottomnav.BottomTabItem;
import com.veltetor.bottomnav.navbargroup.IBottomNavTabService;

/**
 * Home page UI side of the bottom bar: it receives the home tab clicks and keeps the bar's
 * service so the home page can read and change the bar.
 */
public class HomeUiManager {

    /**
     * Told about home bar tabs being clicked or refreshed.
     */
    public interface HomeTabListener {
        void onHomeTabClick(BottomTabItem item);

        void onHomeTabUpdate(BottomTabItem item);
    }

    /**
     * Links the bottom bar presenter and the home UI: the presenter hands in its service and
     * forwards tab events to the listener set here.
     */
    public static class TabListenerHolder {
        private HomeTabListener listener;
        private IBottomNavTabService navTabService;

        public HomeTabListener getListener() {
            return listener;
        }

        public void setListener(HomeTabListener listener) {
            this.listener = listener;
        }

        public IBottomNavTabService getNavTabService() {
            return navTabService;
        }

        public void setNavTabService(IBottomNavTabService navTabService) {
            this.navTabService = navTabService;
        }
    }
}
