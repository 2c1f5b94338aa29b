package com.veltetor.blacklist;

/**
 * The blacklist server's answer for one queried url (parsed from JSON): status true means the url
 * is blacklisted.
 */
public class BlackUrlResponse {

    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
