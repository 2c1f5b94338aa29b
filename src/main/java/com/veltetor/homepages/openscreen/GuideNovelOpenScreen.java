/*
 * Shows the placeholder picture and a visible skip countdown at once, with no ad request. The end
 * of the countdown and the skip button both lead to finish, which posts a HIDE event tagged NOVEL.
 */
package com.veltetor.homepages.openscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.utils.HotOpenScreenScheduled;
import com.veltetor.utils.eventmodel.OpenScreenEvent;

/**
 * 小说引导开屏（不参与广告轮询）：展示启动图与跳过倒计时，结束或跳过后关闭，不计入广告展示次数。
 */
public class GuideNovelOpenScreen extends BaseOpenScreen {

    private HotOpenScreenScheduled scheduler;

    GuideNovelOpenScreen() {
    }

    /**
     * Reached from both the skip tap and the countdown end; the scheduler is cancelled every time,
     * but the hide and the event depend on isShowing.
     */
    private void finish() {
        if (scheduler != null) {
            scheduler.cancel();
        }
        if (isShowing()) {
            hideContent();
            BusProvider.getInstance().post(new OpenScreenEvent(OpenScreenEvent.HIDE, OpenScreenEvent.NOVEL, false));
        }
    }

    @Override
    protected void setupAd() {
        if (activity == null) {
            return;
        }
        ImageView openScreenImage = (ImageView) contentView.findViewById(R.id.open_screen_image);
        try {
            openScreenImage.setBackgroundResource(R.drawable.startpage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        attachContent();
        TextView jumpButton = (TextView) contentView.findViewById(R.id.open_screen_jump);
        jumpButton.setVisibility(View.VISIBLE);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scheduler = new HotOpenScreenScheduled(OpenScreenManager.getInstance().getDuration(), 1, jumpButton);
        scheduler.setEndListener(new HotOpenScreenScheduled.EndListener() {
            @Override
            public void onScheduleEnd() {
                finish();
            }
        });
        // The end listener is set before start, so even an end that is reported at once still
        // reaches finish.
        scheduler.start();
    }
}
