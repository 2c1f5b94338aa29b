// Stand-in for the "we" ad SDK (com.we.model.NewsTaskModel), not on Maven Central. Only keeps the
// account state it is given.
package com.we.model;

import android.content.Context;

public class NewsTaskModel {
    private static volatile int accountState;

    public static void setAccountState(Context context, int state) {
        accountState = state;
    }

    public static int getAccountState() {
        return accountState;
    }
}
