/*
 * An overlay for editing the nav-site grid. It inflates its layout and starts hidden, and show()
 * builds a drag-capable grid adapter over the given sites, records sites the adapter reports as
 * deleted, and reveals the overlay. Tapping the close view first persists those deletions through
 * NavSiteDao, then finishEdit commits reorder changes, broadcasts a local update when something
 * changed, hides the overlay after a short delay through a weak-reference handler, and notifies
 * the listener. The adapter and handler exist only after show, and finishEdit skips each when it
 * is null.
 */
package com.veltetor.homepages.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.commwebsite.CommendSite;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.NavSitesPager;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.homepages.navsiteutils.DragNavSiteGridAdapter;
import com.veltetor.homepages.navsiteutils.NavSiteDao;
import com.veltetor.starunion.userguide.GoldBubbleManager;
import com.veltetor.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NavSiteEditView extends RelativeLayout {

    @BindView(R.id.home_edit_site_grid)
    DragGridView mDragGridView;
    @BindView(R.id.nav_sites_edit_bottom_divider_line)
    View mBottomDividerLine;
    @BindView(R.id.close_navsite_edit_page_ll)
    View mClosePageView;
    @BindView(R.id.done_text)
    TextView mDoneText;
    @BindView(R.id.home_nav_sites_edit_container)
    View mHomeEditContainer;

    /**
     * Message code HideHandler acts on; finishEdit sends 0, which matches it.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Column count handed to the grid adapter.
     */
    public static final int COLUMN_COUNT = 6;

    /**
     * Created on the first delete callback and cleared after the deletions are saved.
     */
    private List<NavSite> deletedSites;
    private DragNavSiteGridAdapter gridAdapter;
    private Context context;
    private boolean editMode;

    public interface NavSiteClickListener{
        void onDoneClick();
    }

    private Handler hideHandler;
    private NavSiteClickListener clickListener;

    /**
     * The weak reference lets a pending delayed hide message run without keeping a discarded view
     * alive; it hides only for what == DEFAULT_VALUE.
     */
    private static class HideHandler extends Handler {
        WeakReference<View> viewRef;

        HideHandler(View targerView) {
            viewRef = new WeakReference<View>(targerView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef != null && viewRef.get() != null) {
                if (msg.what == DEFAULT_VALUE) {
                    viewRef.get().setVisibility(View.GONE);
                }
            }
        }
    }
    public NavSiteEditView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public NavSiteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public void setNavSiteClickListener(NavSiteClickListener listener){
        clickListener=listener;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_nav_sites_edit_page, this);
        ButterKnife.bind(this);
        // Stays hidden until show() is called with a non-empty list.
        setVisibility(View.GONE);

        // Registering a listener makes the overlay clickable, so taps on its empty area stop here
        // instead of reaching views underneath.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //总在editView拦截下来，并且没有需求onClick
            }
        });
    }

    public void show(final List<NavSite> sites,boolean editMode){
        // A null or empty list leaves the overlay hidden and keeps the previous adapter and mode.
        if(sites == null || sites.size() == 0){
            return;
        }
        this.editMode=editMode;
        // A fresh adapter is created on each show, so earlier unsaved order changes are dropped
        // with the old adapter.
        gridAdapter = new DragNavSiteGridAdapter(sites, COLUMN_COUNT,this.editMode);
        gridAdapter.setDragNavSiteGridListener(new DragNavSiteGridAdapter.DragNavSiteGridListener() {
            @Override
            public void onDeleteClicked(NavSite site) {
                if(deletedSites == null){
                    deletedSites = new ArrayList<>();
                }
                deletedSites.add(site);
            }
        });

        mDragGridView.setAdapter(gridAdapter);
        mDragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Checks the position against the list passed to show; the drag is told whether
                // the site is locked from remote.
                if(sites.size()>position){
                    NavSite tempSite = sites.get(position);
                    mDragGridView.startDrag(position,tempSite.isLockedFromRemote());
                }
                // Returning true consumes the long press so no normal click follows.
                return true;
            }
        });
        mDragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        hideHandler = new HideHandler(this);
        setVisibility(View.VISIBLE);
        mClosePageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletions are written before finishEdit so the adapter commit and the broadcast
                // see the updated store.
                saveSiteChanges();
                finishEdit();
            }
        });
        updateEditState();
    }

    private void updateEditState(){
        ViewUtils.applyContainerStyle(mHomeEditContainer,editMode);
        ViewUtils.applyDividerStyle(mBottomDividerLine,editMode);
        if(mDoneText != null){
            mDoneText.setSelected(editMode);
        }
    }

    /**
     * 只处理删除网址的情况
     */
    private void saveSiteChanges(){
        // Nothing was deleted in this session.
        if(CollectionUtils.isEmpty(deletedSites)){
            return;
        }
        NavSiteDao dao = NavSiteDao.getInstance();
        if(dao == null){
            return;
        }

        for(NavSite site: deletedSites){
            if(site == null){
                continue;
            }
            // Sites added by the user are removed outright; all other sites are updated in place.
            if(site.isAddedByUser()) {
                // 自定义添加的网址从数据库中删除
                dao.deleteSite(NavSitesPager.toSiteBean(site));
                continue;
            }
            CommendSite bean = NavSitesPager.toSiteBean(site);
            // A built-in deletable site is taken off the desktop and marked as user-deleted; a
            // non-deletable one is written back with its flags unchanged.
            if (!bean.isUserAdded() && bean.isDeletable()) {
                bean.setIsDeskTop(0);
                bean.setIsDeledByUser(1);
            }
            dao.updateSite(bean);
        }
        // Clearing keeps a later close from applying the same deletions again.
        deletedSites.clear();
    }

    public void finishEdit(){
        if(gridAdapter != null){
            // The update broadcast goes out only when the adapter reports a change, and after its
            // changes are committed.
            if(gridAdapter.hasChanged()){
                gridAdapter.commitChanges();
                Intent intent = new Intent();
                intent.putExtra("action", "update");
                intent.setAction("com.veltetor.ACTION_ADD_A_QUICK_LINK");
                LocalBroadcastManager.getInstance(CompatBrowser.getApplication()).sendBroadcast(intent);
            }
        }
        if(hideHandler != null){
            // After 200 ms, message 0 (DEFAULT_VALUE) makes HideHandler set this view to GONE.
            hideHandler.sendEmptyMessageDelayed(0,200);
        }
        GoldBubbleManager.getInstance().postHideEvent();
        if(clickListener != null){
            clickListener.onDoneClick();
        }
    }

}
