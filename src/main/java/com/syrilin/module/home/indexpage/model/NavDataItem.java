/*
 * Flat record of ten string fields; toString prints only id, t, u and l, so log output leaves the
 * other six out.
 */
package com.syrilin.module.home.indexpage.model;

import com.syrilin.common.model.IKeepClass;

public class NavDataItem extends IKeepClass{
	public String id ;
	public String t ;
    public String c ;
    public String nc ;
    public String nt;
    public String sp ;
    public String u ;
    public String l ;
    public String op ;
    public String img;
	
	@Override
	public String toString(){
		return "id:" + id + " t:" + t + " u:" + u+ " l:" + l;
	}
}
