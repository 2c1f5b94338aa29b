/*
 * Stores and reads per-session launch records in the TJLaunchInfoColumns table of the shared
 * database. Each data method is static and synchronized on the class. Each one gets the singleton
 * helper, opens the database, runs a single operation and closes it, so calls made through this
 * class never overlap. Rows are keyed by a unique session id. Reads skip rows whose times are
 * missing or inconsistent and turn the rest into models with a computed duration.
 */
package com.pelvivia.log.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvivia.log.model.TJBaseModel;
import com.pelvivia.util.TJLog;

import java.util.ArrayList;
import java.util.List;

public class TjLaunchInfoDbHelper {


    /**
     * 保存流程启动记录
     */
    public synchronized static long insertLaunchInfo(Context cxt, ContentValues values){
        TJDBOpenHelper helper = TJDBOpenHelper.getInstance(cxt);
        SQLiteDatabase db = helper.getWritableDatabase();
        // replace first removes any row with the same unique tj_session, so saving a session twice
        // keeps only the latest values. It returns the new row id, or -1 on error.
        long newsId = db.replace("TJLaunchInfoColumns", null, values);
        db.close();
        TJLog.e("insertLaunchInfo新增数据id："+newsId);
        return newsId;
    }

    /**
     * 删除某条数据
     */
    public synchronized static int deleteLaunchInfo(Context cxt, String sessionId){
        TJDBOpenHelper helper = TJDBOpenHelper.getInstance(cxt);
        SQLiteDatabase db = helper.getWritableDatabase();
        // String.valueOf turns a null sessionId into the text "null", so the call still runs and
        // simply matches rows with that text.
        int deleteNum = db.delete("TJLaunchInfoColumns",
                "tj_session == ?", new String[]{String.valueOf(sessionId)});
        db.close();
        TJLog.e("deleteLaunchInfo删除了："+deleteNum+"条数据");
        return deleteNum;
    }

    /**
     * 根据session id批量删除数据
     */
    public synchronized static int deleteLaunchInfo(Context cxt, String[] sessionIds){
        if(sessionIds == null || sessionIds.length == 0) {
            return 0;
        }else{
            // Builds one placeholder per id: three ids give "(?,?,?)", with whereArgs holding the
            // three ids in the same order. The values are bound rather than pasted into the SQL.
            StringBuilder builder = new StringBuilder();
            String[] whereArgs = new String[sessionIds.length];
            builder.append("(");
            for(int i=0;i<sessionIds.length;i++){
                builder.append("?");
                whereArgs[i] = String.valueOf(sessionIds[i]);
                if(i!=sessionIds.length - 1){
                    builder.append(",");
                }
            }
            builder.append(")");
            String str = builder.toString();
            int deleteNum = 0;
            if(str.length() > 2){
                TJDBOpenHelper helper = TJDBOpenHelper.getInstance(cxt);
                SQLiteDatabase db = helper.getWritableDatabase();
                deleteNum = db.delete("TJLaunchInfoColumns",
                        "tj_session in "+str,
                        whereArgs);
                db.close();
            }

            TJLog.e("deleteLaunchInfo删除了："+deleteNum+"条数据");
            return deleteNum;
        }
    }

    /**
     * 删除所有数据
     */
    public synchronized static int deleteAllData(Context cxt){
        TJDBOpenHelper helper = TJDBOpenHelper.getInstance(cxt);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause removes every row, but the table itself is kept.
        int deleteNum = db.delete("TJLaunchInfoColumns",null,null);
        db.close();
        TJLog.e("deleteAllData删除所有数据："+deleteNum);
        return deleteNum;
    }

    /**
     * 获取所有数据
     */
    public synchronized static List<TJBaseModel> getAllLaunchInfo(Context cxt){
        // Stays null when the table has no rows, so callers get null in that case. If rows exist
        // but all are skipped, callers get an empty list.
        List<TJBaseModel> lists = null;
        TJDBOpenHelper helper = TJDBOpenHelper.getInstance(cxt);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor =db.query("TJLaunchInfoColumns", null,  null,
                null, null, null, null);
        if(cursor != null && cursor.getCount()>0){
            int sessionIdIndex = cursor.getColumnIndex("tj_session");
            int startIndex = cursor.getColumnIndex("tj_start");
            int endIndex = cursor.getColumnIndex("tj_end");
            int totalIndex = cursor.getColumnIndex("tj_total_time");
            int is_start_sended = cursor.getColumnIndex("tj_start_sended");
            lists = new ArrayList<TJBaseModel>();
            while(cursor.moveToNext()){
                String session_id = cursor.getString(sessionIdIndex);
                long start = cursor.getLong(startIndex);
                long end = cursor.getLong(endIndex);
                // The columns are declared as text, and the cursor converts their stored values to
                // numbers here.
                int tatal_time = cursor.getInt(totalIndex);
                int start_statte = cursor.getInt(is_start_sended);
                TJLog.d("gxz","session:"+session_id+"--start:"+start+"--end:"+end);
                // Skips a row when the session is empty, start or end is not positive, end is not
                // after start, or the accumulated total is not positive.
                if(TextUtils.isEmpty(session_id) || start <= 0 || end <= 0 || end <= start || tatal_time <= 0){
                    continue;
                }
                int duration;
                // Uses the wall-clock span end - start when it is within 10800000 of the stored
                // total; otherwise it takes the smaller of the two. Example: a span of 600000 with
                // a total of 500000 differs by 100000, so the duration is 600000. A span of
                // 20000000 with a total of 500000 differs by 19500000, so the duration is 500000.
                if(Math.abs(end - start - tatal_time) < 10800000){
                    duration = (int) (end - start);
                }else{
                    duration = (int) Math.min(end - start, tatal_time);
                }
                TJBaseModel model = new TJBaseModel();
                model.session_id = session_id;
                model.duration = duration;
                model.start = start;//使用毫秒
                model.end = end;
                model.start_sended = start_statte;
                lists.add(model);
            }
        }

        // The cursor is closed before the database on every path, including an empty result.
        if (cursor != null) {

            cursor.close();
        }
        db.close();
        return lists;
    }

    /**
     * Drops the table with all its rows before rebuilding it, whatever the old and new versions
     * are.
     */
    public static void onUpgrade(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS TJLaunchInfoColumns");
        createTable(db);
    }

    /**
     * tj_session is unique, which is what lets insertLaunchInfo's replace overwrite a session's
     * earlier row. IF NOT EXISTS makes repeated calls leave an existing table untouched.
     */
    public static void createTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS TJLaunchInfoColumns("
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                +"tj_start text default 0, "
                +"tj_start_sended text default 0, "
                +"tj_end text default 0, "
                +"tj_session text NOT NULL UNIQUE, "
                +"tj_total_time text default 0)");

    }
}
