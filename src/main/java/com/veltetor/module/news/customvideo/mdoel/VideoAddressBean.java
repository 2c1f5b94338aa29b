/*
 * Holds the fields of a play-address answer as public members with no logic of their own; it is
 * Serializable.
 */
package com.veltetor.module.news.customvideo.mdoel;

import java.io.Serializable;

/** Answer to a play-address request: errno 0 and data.cdnurl on success. */
public class VideoAddressBean implements Serializable {
    public int errno;
    public String msg;
    public AddressData data;

    public static class AddressData implements Serializable {
        public String cdnurl;
    }
}
