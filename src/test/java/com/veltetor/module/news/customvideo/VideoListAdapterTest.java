/*
 * Checks VideoListAdapter on its own: how it binds video rows, how it forwards row taps and player
 * attachment to a PlayerHostCallback, and the prompt row that auto refresh adds and pull refresh
 * removes. The first test lays a RecyclerView out at 1080 by 1920 in a plain activity, so the list
 * creates the first row itself. It then builds and binds the second row by hand, the way the list
 * would. The callback records click positions, clicked items and attach positions so the
 * assertions can read them afterwards.
 */
package com.veltetor.module.news.customvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.news.customvideo.mdoel.VideoAuthorBean;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;
import com.veltetor.module.news.viewholder.CommonViewHolderContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {

    /**
     * Every row gets item mode type 100, the view type the second test expects for video rows, and
     * an author, since the author's name is bound with the row.
     */
    private static VideoResBean video(String title) {
        VideoResBean bean = new VideoResBean();
        bean.mItemModeType = 100;
        bean.mVideoTitle = title;
        bean.mVideoDuration = "01:30";
        bean.mAuthor = new VideoAuthorBean();        // rows without an author stay blank
        bean.mAuthor.mAuthorName = "Author";
        return bean;
    }

    @Test
    public void videoRowsShowAndATapReachesThePageWithItsRow() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<VideoResBean> list = new ArrayList<>();
        list.add(video("First"));
        list.add(video("Second"));
        // One-element arrays hold the callback's results because locals captured by the anonymous
        // class must be effectively final.
        final int[] clicked = {-1};
        final VideoResBean[] clickedItem = {null};
        final List<Integer> attached = new ArrayList<>();
        VideoListAdapter adapter = new VideoListAdapter(activity, list, new CommonViewHolderContainer.PlayerHostCallback() {
            @Override
            public void attachPlayer(ViewGroup parentView, int position) {
                attached.add(position);
            }

            @Override
            public void onItemClick(View view, int position, VideoResBean itemData) {
                clicked[0] = position;
                clickedItem[0] = itemData;
            }
        });
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        // Measuring and laying out by hand makes the list create and bind its visible rows, since
        // nothing else triggers a layout pass in the test.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);

        // the first row is laid out by the list; the second is bound the way the list binds it
        assertEquals("First", ((TextView) recycler.getChildAt(0).findViewById(R.id.item_video_title)).getText().toString());
        // The view type of position 1 makes sure the holder is the kind the second row needs.
        CommonViewHolderContainer.BaseViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        View second = holder.itemView;
        assertEquals("Second", ((TextView) second.findViewById(R.id.item_video_title)).getText().toString());
        // The click goes to the row's video view; the callback must report adapter position 1 and
        // the very bean object stored in the list.
        second.findViewById(R.id.item_video_view).performClick();
        assertEquals(1, clicked[0]);
        assertSame(list.get(1), clickedItem[0]);
        assertTrue(attached.isEmpty());               // the cover still shows: no player yet

        // a row that plays (no cover) hands its container to the page's player
        list.get(0).showCover = false;
        adapter.onBindViewHolder(holder, 0);
        assertEquals(Integer.valueOf(0), attached.get(0));
    }

    @Test
    public void autoRefreshPutsOnePromptOnTopAndPullingRemovesIt() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        List<VideoResBean> list = new ArrayList<>();
        list.add(video("First"));
        // A null callback is enough here because this test never binds or clicks rows.
        VideoListAdapter adapter = new VideoListAdapter(RuntimeEnvironment.getApplication(), list, null);

        adapter.onAutoRefresh();
        // The second auto refresh adds nothing, so the list grows from 1 row to 2 and not to 3.
        adapter.onAutoRefresh();
        assertEquals(2, list.size());
        assertEquals(95, list.get(0).mItemModeType);
        // The view type follows each row's mItemModeType: 95 for the prompt now at index 0, and
        // 100 for the video pushed down to index 1.
        assertEquals(95, adapter.getItemViewType(0));
        assertEquals(100, adapter.getItemViewType(1));

        // Pull refresh removes the prompt, leaving only the original video row.
        adapter.onPullRefresh();
        assertEquals(1, list.size());
        assertEquals("First", list.get(0).mVideoTitle);
        adapter.onPullRefresh();                        // nothing left to remove
        assertEquals(1, list.size());
    }
}
