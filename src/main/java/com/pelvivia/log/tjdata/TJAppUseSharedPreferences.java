/*
 * Keeps per-session usage timestamps and event counters in private shared preferences. The main
 * file holds the current session id, its start stamp, last end stamp, accumulated total and a
 * start-sent flag. updateAppStamp rolls these over when the session id changes and hands the
 * previous session to SendDataThread. updateEndStamp extends the current session's end and total,
 * and the getters read values back mainly for the matching session. Two more files hold event
 * counts and summed values, which are exported as JSON and cleared separately.
 */
package com.pelvivia.log.tjdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvivia.util.TJDateFormatUtils;
import com.pelvivia.util.TJLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TJAppUseSharedPreferences {
    private TJAppUseSharedPreferences(){

    }
    private static final String TJPrefer = "tongji2345"+"_app_use";
    /**
     * Cached after the first call, so the context given on that call is the one used to open the
     * file.
     */
    private static SharedPreferences sharedPreferences;
    private synchronized static SharedPreferences getTJSharedPreferences(Context cxt){
        if(sharedPreferences == null){
            sharedPreferences = cxt.getSharedPreferences(TJPrefer, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Opens the named file on every call without caching it.
     */
    private synchronized static SharedPreferences getTJSharedPreferences(Context cxt,String preferencename){
        SharedPreferences preference = cxt.getSharedPreferences(preferencename, Context.MODE_PRIVATE);
        return  preference;
    }
    /**
     * 更新活动记录的时间戳
     */
    public static void updateAppStamp(Context context, String sessionId,boolean isSendStartAndActivate){
        // Does nothing without a context or a non-empty session id.
        if(context != null && !TextUtils.isEmpty(sessionId)){
            boolean needSendData = false;
            SharedPreferences tj_preference = getTJSharedPreferences(context);
            SharedPreferences.Editor editor = tj_preference.edit();
            String oldSession = tj_preference.getString("app_session_id", null);
            long oldstart = 0;
            long oldend = 0;
            long oldTotal = 0;
            int is_start_sended = 0;
            TJLog.e("TJStatistics", "updateAppStamp:"+oldSession);
            if(!TextUtils.isEmpty(oldSession)){
                if(!sessionId.equals(oldSession)){//如果两次session id不相等，那么发送保存的数据到本地sqlite中
                    TJLog.d("TJStatistics", "!sessionId.equals(oldSession)");
                    // The old session's values are read before the clear below, because the clear
                    // wipes them.
                    oldstart = tj_preference.getLong("app_start_stamp", 0);
                    oldend = tj_preference.getLong("app_end_stamp", 0);
                    oldTotal = tj_preference.getLong("app_total_stamp", 0);
                    is_start_sended = tj_preference.getInt("TJ_IS_START_SENDED", 0);
                    // After this clear, the reads below find no start or end. The new session
                    // therefore starts at the current time with a total of 0.
                    editor.clear().commit();
                    TJLog.d("TJStatistics","oldstart:"+oldstart+"\t oldend:"+oldend);
                    // An old session is passed on for saving only if it has a start and an end not
                    // before that start; otherwise it is dropped.
                    if(oldstart > 0){
                        if(oldstart <= oldend){
                            needSendData = true;
                        }
                    }
                }else{
                    TJLog.e("TJStatistics", "oldSession不为空 && sessionId.equals(oldSession)");
                }
            }else{
                // With no stored session, the file is reset and a send still happens.
                // SendDataThread then gets a null old session and skips the save.
                editor.clear().commit();
                needSendData = true;
            }

            long time =  System.currentTimeMillis();

            editor.putString("app_session_id", sessionId);
            // A start stamp is written only when none exists, so a continuing session keeps its
            // original start.
            if(tj_preference.getLong("app_start_stamp", 0) == 0 && time > 0){
                editor.putLong("app_start_stamp", time);
            }
            // For the same session, the gap since the last end is added to the total. Example: end
            // 1000, now 4000 and total 2000 give a total of 5000 and an end of 4000. If the clock
            // reads earlier than the stored end, neither value changes.
            long oldEnd = tj_preference.getLong("app_end_stamp", time);
            //正常情况来说oldEnd<=time
            if(time >= oldEnd){
                long oldTotalStamp = tj_preference.getLong("app_total_stamp", 0);
                long times = time-oldEnd + oldTotalStamp;
                editor.putLong("app_total_stamp", times);
                editor.putLong("app_end_stamp", time);
            }

            // Committed before the thread starts, so the new session id is already stored when the
            // thread compares against it after a successful send.
            editor.commit();
            if(needSendData){
                new SendDataThread(context, oldSession, oldstart, oldend, oldTotal, is_start_sended, sessionId, isSendStartAndActivate).start();
            }
        }
    }

    /**
     * 获取该session的开始时间
     */
    public static long getSessionStartTime(Context cxt,String sessionId){
        SharedPreferences tj_preference = getTJSharedPreferences(cxt);
        String oldSession = tj_preference.getString("app_session_id", null);
        // Also returns 0 when the stored session matches but has no start stamp.
        long sessionStartTime = 0;
        if(oldSession != null && oldSession.equals(sessionId)){
            //如果公用的是同一个sessionId，才需要进行启动逻辑
            sessionStartTime = tj_preference.getLong("app_start_stamp", 0);
        }
        return sessionStartTime;
    }
    /**
     * 查看session启动消息是否已经被发送成功
     * @return 1为启动数据发送成功
     */
    public static int getSessionStartIsSended(Context cxt,String sessionId){
        // Returns 0 when the flag is unset. The flag is cleared with the rest of the file whenever
        // a new session id replaces the stored one.
        return  getTJSharedPreferences(cxt).getInt("TJ_IS_START_SENDED", 0);
    }

    /**
     * 设置session启动消息已经被发送成功
     * @param sessionId 当前session id
     */
    public static void setPreferenceSessionStartSended(Context cxt, String sessionId){
        SharedPreferences tj_preference = getTJSharedPreferences(cxt);
        String oldSession = tj_preference.getString("app_session_id", null);
        // A late success for a session that has already been replaced does not mark the newer
        // session.
        if(oldSession != null && oldSession.equals(sessionId)){
            getTJSharedPreferences(cxt).edit().putInt("TJ_IS_START_SENDED", 1).commit();
            TJLog.e("TJStatistics", "启动数据发送成功后,将TJ_IS_START_SENDED设置为1");
        }
    }
    /**
     * 返回上次时间,毫秒值
     */
    public static long getLastUsedTime(Context context){
        SharedPreferences tj_preference = getTJSharedPreferences(context);
        long time = 0;
        // Returns 0 when no end stamp exists. A stored end of 0 falls back to the start stamp.
        if(tj_preference.contains("app_end_stamp")){
            time = tj_preference.getLong("app_end_stamp", 0);
            if(time == 0){
                time = tj_preference.getLong("app_start_stamp", 0);
            }
        }
        return time;
    }

    public static void saveEvent(Context context,String eventId){
        SharedPreferences sharedPreferences = getTJSharedPreferences(context,"tj2345_event");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Counts calls per event id in its own file: the first call stores 1 and a second call
        // with the same id stores 2.
        if(sharedPreferences.contains(eventId)){
            int count = sharedPreferences.getInt(eventId, 0);
            editor.putInt(eventId, ++count);
        }else{
            editor.putInt(eventId, 1);
        }
        editor.commit();
    }

    public static void saveEvent(Context context,Map<String, String> map) throws Exception{
        if(context == null || map == null || map.size() == 0){
            return;
        }
        SharedPreferences sharedPreferences = getTJSharedPreferences(context,"tj2345_other");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, String>entry = iterator.next();
            String key = entry.getKey();
            // A value that is not a number throws here before commit, so none of this map's
            // additions are stored.
            int value = Integer.valueOf(entry.getValue());
            // Each value is added to the stored count: a stored 3 plus a value of "2" gives 5.
            if(!sharedPreferences.contains(key)){
                editor.putInt(key, value);
            }else{
                int count = sharedPreferences.getInt(key, 0);
                editor.putInt(key, count+value);
            }
        }
        editor.commit();
    }

    /**
     * 获取action信息
     */
    public static JSONArray getAllActionData(Context cxt){
        // Returns null without a context or when no events are stored. Otherwise it returns one
        // object per event id holding its count.
        JSONArray mAction = null;
        if(cxt == null){
            return mAction;
        }
        SharedPreferences sharedPreferences = getTJSharedPreferences(cxt,"tj2345_event");
        Map<String,?>map = sharedPreferences.getAll();
        if(map == null || map.size()<=0){
            return mAction;
        }else{
            mAction = new JSONArray();
            Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, ?>entry = iterator.next();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("actionID", entry.getKey());
                    obj.put("count", entry.getValue());
                    mAction.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mAction;
    }

    /**
     * 获取其他信息
     */
    public static JSONObject getAllOtherData(Context cxt){
        JSONObject mOther = null;
        if(cxt == null){
            return mOther;
        }
        SharedPreferences sharedPreferences = getTJSharedPreferences(cxt,"tj2345_other");
        Map<String,?>map = sharedPreferences.getAll();
        if(map == null || map.size()<=0){
            return mOther;
        }else{
            mOther = new JSONObject();
            Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, ?>entry = iterator.next();
                JSONArray jsonArray = new JSONArray();
                JSONObject obj = new JSONObject();
                try {
                    String key = entry.getKey();
                    // The values are the ints written by saveEvent(Context, Map).
                    int value = (Integer)entry.getValue();
                    // A key with value 0 still appears, mapped to an empty array. Every other key
                    // maps to a one-element array whose object holds the value and the current
                    // time formatted to the minute.
                    if(!TextUtils.isEmpty(key) && value != 0){
                        obj.put(key, value);
                        obj.put("date", TJDateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
                        jsonArray.put(obj);
                    }
                    mOther.put(key, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mOther;
    }

    /**
     * Empties the event-count file that getAllActionData reads.
     */
    public static void clearEventPreference(Context cxt){
        if(cxt != null){
            SharedPreferences sharedPreferences = getTJSharedPreferences(cxt,"tj2345_event");
            sharedPreferences.edit().clear().commit();
        }
    }

    /**
     * Empties the summed-value file that getAllOtherData reads.
     */
    public static void clearOtherPreference(Context cxt){
        if(cxt != null){
            SharedPreferences sharedPreferences = getTJSharedPreferences(cxt,"tj2345_other");
            sharedPreferences.edit().clear().commit();
        }
    }

    /**
     * 更新最后使用时间
     *
     * 这里的long是毫秒值
     */
    public static void updateEndStamp(Context context,String sessionid){
        if(!TextUtils.isEmpty(sessionid) && context != null){
            SharedPreferences tj_preference = getTJSharedPreferences(context);
            String lastsession = tj_preference.getString("app_session_id", "");
            // Only the stored current session is extended; any other id leaves the file unchanged.
            if(!TextUtils.isEmpty(lastsession) && lastsession.equals(sessionid)){
                long oldstart = tj_preference.getLong("app_start_stamp", 0);
                long oldend = tj_preference.getLong("app_end_stamp", 0);//oldend是一个时间戳
                long time = System.currentTimeMillis();
                // Requires a stored start and an end not before it. The time since the last end is
                // added to the total: end 5000, now 8000 and total 2000 give an end of 8000 and a
                // total of 5000.
                if(oldstart > 0 && oldend >= oldstart){
                    SharedPreferences.Editor editor = tj_preference.edit();
                    editor.putLong("app_end_stamp", time);
                    long total = time-oldend;
                    oldend = tj_preference.getLong("app_total_stamp", 0);//oldend是应用的使用时间
                    total += oldend;
                    editor.putLong("app_total_stamp", total);
                    editor.commit();
                }
            }
        }
    }

}
