/*
 * Turns task ids and task records into navigation from a single Activity. dispatchTask is the
 * entry point: fixed ids go to dedicated openers, most of which start BrowserActivity with action
 * "com.view.taskCenter" and an int "task_center_jump" flag through startTaskCenter. Any other id
 * is looked up in TaskCenterManager2 and routed by handleTaskJump through JumpRouter or
 * StarTaskUpgrader. Each opener first checks that the activity is still alive and falls back to a
 * toast when its target is unavailable. The static report methods track clicks on task wrappers
 * and are independent of the held activity.
 */
package com.veltetor.starunion.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.compats.planetsdk.IPlanetTaskWrapCompat;
import com.veltetor.jump.JumpBean;
import com.veltetor.jump.JumpRouter;
import com.veltetor.starunion.download.activities.StarDownloadActivity;
import com.veltetor.starunion.utils.StarTaskUpgrader;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.webframe.UrlUtil;
import com.veltetor.widget.CustomToast;

import java.util.List;

public class TaskCenterViewBridge {
    /**
     * Never null once constructed, so the methods below only check whether it is still alive.
     */
    private Activity activity;
    private static final String EMPTY="";

    public TaskCenterViewBridge(Activity argsActivity){

        if(argsActivity==null) throw new IllegalArgumentException("Invalid TaskCenterViewBridge param");

        this.activity=argsActivity;

        return;
    }

    /**
     * Like startTaskCenter, but with fixed flag 6 plus the target URL as an extra; only id 13
     * reaches it, and that URL is not checked for emptiness first.
     */
    private void openTaskCenterUrl(Activity argsActivity,String arg){

        if(!ActivityUtil.isActivityAlive(argsActivity)) return;

        Intent intent = new Intent(argsActivity, BrowserActivity.class);
        intent.putExtra("task_center_jump", 6);
        intent.putExtra("task_center_jump_purpose_url", arg);
        intent.setAction("com.view.taskCenter");
        argsActivity.startActivity(intent);

        return;
    }

    /**
     * Takes the first non-null bottom-bar item whose jumpType is 5 or 4, starts the task center
     * with flag 5 in either case, and shows the "no task" toast when the list is null or has no
     * such item.
     */
    private void openBottomTaskTab(Activity argsActivity){

        if(!ActivityUtil.isActivityAlive(argsActivity)) return;

        int iface_ret =0;

        List<BottomBarModel.BottomItemData> bottomItemData = BottomNavManager.getBottomItems();

        if(bottomItemData!=null) {

            for (BottomBarModel.BottomItemData bottom_item : bottomItemData){

                if(bottom_item!=null){

                    if(bottom_item.jumpType==5){

                        startTaskCenter(argsActivity,5);
                        iface_ret=1;
                        break;
                    }
                    else if(bottom_item.jumpType==4){
                        startTaskCenter(argsActivity,5);
                        iface_ret=1;
                        break;
                    }
                }
            }
        }
        //底栏没有对应tab,给一个toast提示
        if(iface_ret==0){

            CustomToast.showToast(
                    CompatBrowser.getApplication(),
                    ResourceUtils.getString(CompatBrowser.getApplication(), R.string.task_center_no_task));

        }
        return;
    }
    private void openTaskCenter(Activity argsActivity){

        if (!ActivityUtil.isActivityAlive(argsActivity)) return;

        startTaskCenter(argsActivity,1);

        return;
    }

    /**
     * 按任务ID分发处理
     * @param task_id 任务ID
     */
    public void dispatchTask(final int task_id, final String url, final PropEvent extra_event){

        // When the activity is gone, every id is dropped, including ones that would only show a
        // toast.
        if (!ActivityUtil.isActivityAlive(activity)) return;

        switch (task_id){

            // Ids 2 and 11 both open the task center with flag 1.
            case 2:
            case 11:{

                openTaskCenter(activity);

            } break;
            // Id 27 opens with flag 2 and id 25 with flag 4, through openTaskCenterByFlag.
            case 27:{
                openTaskCenterByFlag(activity,true);
            } break;
            case 25:{
                openTaskCenterByFlag(activity,false);
            } break;

            case 4:{

                openNewTaskDeeplink(activity);

            } break;

            case 6: {
                // Id 6 with an empty URL does nothing, with no toast.
                if (!TextUtils.isEmpty(url)) {
                    openH5Answer(activity, url);
                }
            } break;

            case 22:{
                // Id 22 needs a bottom tab with jumpType 4.
                openFallbackTask(activity);
            } break;
            case 13:{
                openTaskCenterUrl(activity, url);
            } break;
            default:{

                // An id not found in TaskCenterManager2 is ignored without feedback.
                StarTaskCenterListBean.StarTaskCenterListData.TaskInfo task_info=
                        TaskCenterManager2.getInstance().getTaskInfo(task_id);

                if(task_info!=null){ handleTaskJump(activity,task_info,extra_event); }

            } break;
        }

    }

    /**
     * Unlike openBottomTaskTab, this accepts only a jumpType 4 tab and starts with flag 7,
     * toasting otherwise.
     */
    private void openFallbackTask(Activity argsActivity){

        if (!ActivityUtil.isActivityAlive(argsActivity)) return;

        boolean find_ret=false;

        List<BottomBarModel.BottomItemData> bottom_tabs = BottomNavManager.getBottomItems();

        if(bottom_tabs!=null){

            for (BottomBarModel.BottomItemData bottom_item:bottom_tabs){

                if(bottom_item!=null){

                    if(bottom_item.jumpType==4){

                        startTaskCenter(argsActivity, 7);

                        find_ret=true;

                        break;
                    }
                }
            }
        }
        if(!find_ret){
            CustomToast.showToast(
                    CompatBrowser.getApplication(), ResourceUtils.getString(CompatBrowser.getApplication(), R.string.task_center_no_task));}
        return;
    }

    private void openTaskCenterByFlag(Activity argsActivity,boolean flag){
        if (!ActivityUtil.isActivityAlive(argsActivity)) return;
        if (flag){
            startTaskCenter(argsActivity,2);
        }else {
            startTaskCenter(argsActivity,4);
        }
        return;
    }
    //上报任务点击操作
    public static void reportTaskClick(IPlanetTaskWrapCompat argsWrapper){

        // Tracks only when the wrapper's unique tag is non-empty.
        if(argsWrapper==null) return;

        String title = argsWrapper.getTaskUniqueTag();
        String btn_txt = "" + argsWrapper.getTaskButtonText();

        if(!TextUtils.isEmpty(title) &&
                !TextUtils.isEmpty(btn_txt)){


            TJUtils.trackEvent(new String[]{});
        }
    }

    private void openNewTaskDeeplink(Activity argsActivity){

        if(!ActivityUtil.isActivityAlive(argsActivity)) return;

        // The same start-error toast covers both missing league info and an empty new-task
        // deeplink.
        if(TaskCenterManager2.getInstance().getStarLeagueInfo()!=null){

            String new_task_deeplink = TaskCenterManager2.getInstance().getStarLeagueInfo().newTaskDeeplink;

            if(!TextUtils.isEmpty(new_task_deeplink)){ UrlLauncher.openDeeplink(new_task_deeplink); }

            else{

                CustomToast.showToast(CompatBrowser.getApplication(),
                        ResourceUtils.getString(CompatBrowser.getApplication(), R.string.star_task_center_start_error));
           }
        }

        else{
            CustomToast.showToast(CompatBrowser.getApplication(),
                    ResourceUtils.getString(CompatBrowser.getApplication(), R.string.star_task_center_start_error));
        }
        return;
    }

    private void openH5Answer(Activity argsActivity,String args){

        if(!ActivityUtil.isActivityAlive(argsActivity)) return;
        //没网络不启动
        if (!NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
            CustomToast.showToast(CompatBrowser.getApplication(),
                    ResourceUtils.getString(CompatBrowser.getApplication(),R.string.star_union_login_fail_no_net));
        }else if(UrlUtil.isValidUrl(args))StarDownloadActivity.startStarAppActivity(argsActivity,args,EMPTY,"h5_answer");

        return;
    }

    private void handleTaskJump(Activity argsActivity,
                                final StarTaskCenterListBean.StarTaskCenterListData.TaskInfo task,
                                PropEvent extra_event){

        if(!ActivityUtil.isActivityAlive(argsActivity)||task==null) return;

        JumpBean task_jump = task.jump;

        if(task_jump==null){ return; }

        // H5 live tasks bypass JumpRouter and are opened by task id; the jump URL is only checked
        // for being non-empty.
        if (task_jump.toH5LivePage()){

            // 处理H5直播任务
            if (!TextUtils.isEmpty(task.jump.url)) {
                StarTaskUpgrader.openH5LivePage(argsActivity, task.taskId);

            } else {
                String toast;
                // The server-provided toast text wins; the local resource string is used only when
                // it is empty.
                if (!TextUtils.isEmpty(task.jump.toast)) {
                    toast = task.jump.toast;
                } else {
                    toast = argsActivity.getResources().getString(R.string.h5_live_task_url_empty_tips);
                }
                CustomToast.makeText(toast, Toast.LENGTH_SHORT).show();
            }
        }

        else{
            // Other jumps go through JumpRouter with the caller's event; after a successful jump
            // that is not an upgrade request, a new StarTaskUpgrader records the jump for this
            // task.
            JumpRouter.route(task_jump, new JumpRouter.JumpCallBack() {

                @Override
                public void onBeforeJump() {}

                @Override
                public void onJumpResult(boolean success) {
                    LogUtil.d("log2345", "public router:" + success+";"+"jumptype:"+task.jump.type);

                    if (success && !task.jump.toRequestUpgrade()) {
                        StarTaskUpgrader mStarTaskUpgrader = new StarTaskUpgrader();
                        mStarTaskUpgrader.onTaskJumped(argsActivity,null,task,"");
                    }
                }
            }, extra_event);
        }

    }
    /**
     * Public entry used by the openers above; it skips the activity-alive check they perform, and
     * a null context is ignored.
     */
    public void startTaskCenter(Context argsContext,int flag){

        if (argsContext == null) return;

        Intent intent = new Intent(argsContext, BrowserActivity.class);
        intent.putExtra("task_center_jump", flag);
        intent.setAction("com.view.taskCenter");
        argsContext.startActivity(intent);

        return;
    }
    /**
     * Picks the tracking suffix by install state: for package "com.x", not installed gives
     * "com.x_install_click" and installed gives "com.x_earnl_click"; nothing is tracked when the
     * wrapper or its package name is missing.
     */
    public static void reportInstallOrEarnClick(IPlanetTaskWrapCompat argsWrapper){
        //策略：
        // 1> 未安装，安装上报
        // 2> 已安装，赚钱上报
        if (argsWrapper != null && !TextUtils.isEmpty(argsWrapper.getPackageName())) {
            String event_id = EMPTY;
            if (!AppInfoUtil.isAppInstalled(CompatBrowser.getApplication(), argsWrapper.getPackageName())) {
                event_id = argsWrapper.getPackageName() + "_install_click";
                TJUtils.trackEvent(new String[]{});
            } else {
                event_id = argsWrapper.getPackageName() + "_earnl_click";
                TJUtils.trackEvent(new String[]{});
            }
            TJUtils.trackEvent(new String[]{});
        }
        return;
    }
}
