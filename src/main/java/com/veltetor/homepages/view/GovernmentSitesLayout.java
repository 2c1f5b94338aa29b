/*
 * Fills the child text views of this layout with site names and opens the matching address when
 * one is tapped. After inflation, initSites collects every child as a TextView and pairs each with
 * an entry from two parallel string arrays, the name as text and the URL as a view tag. A click
 * reads that tag back and hands it to the home-control service from the registry. setNightMode
 * recolors the collected views, so it relies on onFinishInflate having built siteViews first.
 */
package com.veltetor.homepages.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.IHomeControlService;
import com.veltetor.INightInterface;
import com.veltetor.R;
import com.veltetor.services.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;

public class GovernmentSitesLayout extends LinearLayout implements View.OnClickListener, INightInterface {

    /**
     * Children in layout order; built once in initSites and reused by setNightMode.
     */
    private List<TextView> siteViews;

    public GovernmentSitesLayout(Context context) {
        super(context);
    }

    public GovernmentSitesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GovernmentSitesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initSites(){
        siteViews = new ArrayList<>();
        // Every child is cast to TextView, so a child of any other type makes inflation throw
        // ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            siteViews.add(textView);
        }

        String[] sites = getResources().getStringArray(R.array.home_special_sites);
        String[] urls = getResources().getStringArray(R.array.home_special_urls);

        // Names and URLs are applied only when the name count equals the child count; otherwise
        // the views keep their layout text and get no listener. urls[i] assumes the URL array is
        // at least as long as the name array.
        if(sites.length == siteViews.size()){
            for (int i = 0; i < siteViews.size(); i++) {
                TextView textView = siteViews.get(i);
                textView.setText(sites[i]);
                textView.setTag(R.id.website_nav_url,urls[i]);
                textView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag(R.id.website_nav_url);
        // Views without a URL tag (null or empty) ignore the tap.
        if(TextUtils.isEmpty(url)){
            return;
        }

        IHomeControlService iHomeControlService = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
        // If no service is registered under this key, the click does nothing.
        if(iHomeControlService!=null){
            iHomeControlService.showWeb(url, 15);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initSites();
    }

    @Override
    public void setNightMode(Boolean isNightMode) {
        if (isNightMode) {
            for(TextView textView : siteViews) {
                textView.setTextColor(getResources().getColor(R.color.color_8f99ba));
            }
        } else {
            for(TextView textView : siteViews) {
                textView.setTextColor(getResources().getColor(R.color.color_808080));
            }
        }
    }

}
