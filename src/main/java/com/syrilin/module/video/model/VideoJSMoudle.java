/*
 * One named script with its version and the sites it applies to, as filled by
 * VideoDao.getJsModule.
 */
package com.syrilin.module.video.model;

public class VideoJSMoudle {
	
	public String name;
	public String[] siteScope;
	public String version;
	public String js;
	
	@Override
	public String toString() {
		// Reads siteScope's length, so siteScope must be non-null when this is called.
		return name +" siteScope "+siteScope.length+" "+version;
	}
}
