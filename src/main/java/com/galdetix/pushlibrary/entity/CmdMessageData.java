/*
 * Copies the fields of a JPush CmdMessage into a plain object that the receiver hands to
 * IPushMessageListener.onCommandResult, so listeners see no JPush type.
 */
package com.galdetix.pushlibrary.entity;

import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;

public class CmdMessageData {

    public int cmd;

    public int errorCode;

    public String msg;

    public Bundle extra;

    /**
     * A null message yields an instance with cmd and errorCode at 0 and msg and extra null.
     * Otherwise extra refers to the same Bundle as the source.
     */
    public static CmdMessageData fromCmdMessage(CmdMessage cmdMessage) {
        CmdMessageData mCmd = new CmdMessageData();
        if (cmdMessage != null) {
            mCmd.cmd = cmdMessage.cmd;
            mCmd.errorCode = cmdMessage.errorCode;
            mCmd.msg = cmdMessage.msg;
            mCmd.extra = cmdMessage.extra;
        }
        return mCmd;
    }

    @Override
    public String toString() {
        return "MCmdMessage{" +
                "cmd=" + cmd +
                ", errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", extra=" + extra +
                '}';
    }
}
