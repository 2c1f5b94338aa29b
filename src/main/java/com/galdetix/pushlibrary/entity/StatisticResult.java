/*
 * Plain holder of a status, code and message as strings, with a toString for logging under the
 * label MStatisticResult.
 */
package com.galdetix.pushlibrary.entity;

public class StatisticResult{
    public String status;
    public String code;
    public String msg;

    @Override
    public String toString() {
        return "MStatisticResult{" +
                "status='" + status + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
