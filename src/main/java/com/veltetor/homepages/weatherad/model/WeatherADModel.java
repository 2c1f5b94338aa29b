/*
 * Data holder parsed from the ad JSON; img and md5 are plain strings, and jump is the tap target
 * as a JumpBean.
 */
package com.veltetor.homepages.weatherad.model;

import com.veltetor.base.model.INoProGuard;
import com.veltetor.jump.JumpBean;

/**
 * One weather-area ad: its image (a picture, a gif or a Lottie zip), the zip's md5, the ad type
 * ("vip" ads ignore the operation-ad setting) and where a tap leads.
 */
public class WeatherADModel implements INoProGuard {
    public String adtype;
    public String img;
    public String md5;
    public JumpBean jump;
}
