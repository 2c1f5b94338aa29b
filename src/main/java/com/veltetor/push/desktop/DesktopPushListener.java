/*
 * Forwards the desktop-push timer request to DesktopPushTimer.scheduleTimer.
 */
package com.veltetor.push.desktop;

import com.veltetor.compats.IDesktopPush;

public class DesktopPushListener implements IDesktopPush {
    @Override
    public void onStartTimer() {
        DesktopPushTimer.scheduleTimer();
    }
}
