/*
 * Checks that the error page's refresh button calls the page's callback only when the shadowed
 * connectivity manager reports an active network, and that a refresh with a network clears the
 * error state.
 */
package com.veltetor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.veltetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ErrorPageViewTest {

    @Test
    public void refreshButtonCallsBackOnlyWithNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ErrorPageView page = new ErrorPageView.Builder().bind(context).setTitle("t")
                .setRefreshButtonDisplayed(true).build();
        // A one-element array lets the anonymous callback count calls, since a local it captures
        // must be effectively final.
        final int[] calls = {0};
        page.setCallback(new ErrorPageView.ErrorPageCallback() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }
        });
        // Shows the error content, so isHasError starts true and the asserts below only track
        // whether a refresh cleared it.
        page.showBlankView(true);
        View refresh = page.findViewById(R.id.tv_404_refresh);

        // No network: the page stays and nothing reloads.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how Robolectric's connectivity shadow reports no
        // connection at all.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        refresh.performClick();
        assertEquals(0, calls[0]);
        assertTrue(page.isHasError());

        // With network: the callback reloads and the error content is hidden.
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        refresh.performClick();
        assertEquals(1, calls[0]);
        assertFalse(page.isHasError());
    }
}
