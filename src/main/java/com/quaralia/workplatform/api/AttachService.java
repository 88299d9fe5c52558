package com.quaralia.workplatform.api;

import b.ab;
import b.ad;
import b.w;

import d.a.c_2;
import d.a.e;
import d.a.f;
import d.a.l;
import d.a.o;
import d.a.q;
import d.a.x;

import d.b_2;

public interface AttachService {
    
    @l
    @o(a = "uploadattach_v7")
    public b_2<ad> a(@q(a = "attachfilename") ab attachfilename,
            @q(a = "contenttype") ab contenttype,
            @q(a = "documenttype") ab documenttype,
            @q(a = "clienttag") ab cliettag,
            @q(a = "clientinfo") ab clientinfo,
            @q(a = "clientguid") ab clientguid,
            @q w.b_2 part);
    
    @f
    public b_2<ad> a(@x String url);
    
    @e
    @o(a = "getcornercountlist_v7")
    public b_2<ad> b(@c_2(a = "params") String params);
}
