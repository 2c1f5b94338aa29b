// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.TTVfManager), not on Maven Central.
// No ads are served through it.
package com.bykv.vk.openvk;

public interface TTVfManager {
    String getSDKVersion();
}
