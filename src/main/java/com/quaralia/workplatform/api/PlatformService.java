package com.quaralia.workplatform.api;

import b.ad;

import d.a.c_2;
import d.a.e;
import d.a.o;

import d.b_2;

public interface PlatformService {
    
    //用户登录绑定该设备
	@e
    @o(a = "checkUser")
    public b_2<ad> a(@c_2(a = "params") String params);

    //查询模块列表
    @e
    @o(a = "modulelist")
    public b_2<ad> b(@c_2(a = "params") String params);

    @e
    @o(a = "feedback")
    public b_2<ad> c(@c_2(a = "params") String params);
    
    @e
    @o(a = "uploaderrorlog")
    public b_2<ad> d(@c_2(a = "params") String params);
    
    @e
    @o(a = "getAppParams")
    public b_2<ad> e(@c_2(a = "params") String params);
    
    @e
    @o(a = "update")
    public b_2<ad> f(@c_2(a = "params") String params);
}
