/*
 * Runs the hand-over from one session to the next on a background thread. If the previous session
 * has an id and a positive start, its times, total and start-sent flag are first saved as a row in
 * the launch table. Then the log data for the new session is sent. On success, the new session is
 * marked in preferences as having its start sent. That mark takes effect only while the new
 * session is still the stored one.
 */
package com.pelvivia.log.tjdata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.log.TJLogDataService;
import com.pelvivia.log.db.TjLaunchInfoDbHelper;
import com.pelvivia.util.TJLog;

public class SendDataThread extends Thread{
    private int is_start_sended = 0;
    private String oldSession;
    private long oldStart;
    private long oldEnd;
    private long oldTotal;
    private Context context;
    private String newSessionId;
    private boolean isSendStartAndActivate;

    public SendDataThread(Context context, String oldSession, long oldStart, long oldEnd, long oldTotal, int is_start_sended, String newSessionId, boolean isSendStartAndActivate){
            this.oldSession = oldSession;
            this.oldStart = oldStart;
            this.oldEnd = oldEnd;
            this.oldTotal = oldTotal;
            this.is_start_sended = is_start_sended;
            this.context = context;
            this.newSessionId = newSessionId;
            this.isSendStartAndActivate = isSendStartAndActivate;
    }

    @Override
        public void run() {
            // updateAppStamp passes a null old session when none was stored, so only the send runs
            // in that case.
            if(!TextUtils.isEmpty(oldSession) && oldStart > 0){
                ContentValues values = new ContentValues();
                values.put("tj_session",oldSession);
                values.put("tj_start", oldStart);
                values.put("tj_end", oldEnd);
                values.put("tj_total_time", oldTotal);
                values.put("tj_start_sended", is_start_sended);
                long id = TjLaunchInfoDbHelper.insertLaunchInfo(context, values);
                TJLog.e("TJStatistics", "保存到数据中id："+id);
            }
            TJLog.d("tj","send data thread 发送数据");
            boolean isSuccess = TJLogDataService.sendLogInfo(context, newSessionId, isSendStartAndActivate);
            // On failure nothing is marked, so the start-sent flag for the new session stays 0.
            if(isSuccess){
                TJAppUseSharedPreferences.setPreferenceSessionStartSended(context, newSessionId);
            }
        }
}
