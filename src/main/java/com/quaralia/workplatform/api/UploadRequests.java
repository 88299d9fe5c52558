package com.quaralia.workplatform.api;

import android.text.TextUtils;

import b.ab;
import b.ad;
import b.w;

import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.core.net.ProgressRequestBody;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.UUID;

import d.b_2;

public class UploadRequests {

    private static String resolveBaseUrl(String baseUrl) {
        String url;
        if (TextUtils.isEmpty(baseUrl)) {
            url = AppSession.getInstance().getBusinessUrl();
        } else {
            url = baseUrl;
        }
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        return url;
    }
    
    /**
     * 上传附件
     * @param baseUrl 不传默认取业务服务器地址
     * @param attachfilename 附件保存名称，不能为空
     * @param documenttype 文件类型
     * @param cliettag 客户端标记
     * @param clientinfo 客户端标记
     * @param clientguid 客户端标记
     * @param file 文件
     */
    public static b_2<ad> uploadAttachment(String baseUrl, String attachfilename, String documenttype, String cliettag,
            String clientinfo, String clientguid, File file) {
        if (TextUtils.isEmpty(attachfilename) || (TextUtils.isEmpty(documenttype) && !attachfilename.contains(".")) || !file.exists()) {
            return null;
        }
        AttachService service = HttpAuthHelper.createUpload(resolveBaseUrl(baseUrl), AttachService.class);
        if (service != null) {
            ab attachfilenameBody = HttpAuthHelper.textBody(attachfilename);
            ab contenttypeBody = HttpAuthHelper.textBody(FileUtil.getContentType(file));
            ab documenttypeBody = HttpAuthHelper.textBody(documenttype);
            ab cliettagBody = HttpAuthHelper.textBody(cliettag == null ? "" : cliettag);
            ab clientinfoBody = HttpAuthHelper.textBody(clientinfo == null ? "" : clientinfo);
            ab clientguidBody = HttpAuthHelper.textBody(clientguid == null ? "" : clientguid);
            ab requestBody = ProgressRequestBody.create(HttpAuthHelper.mediaType, file);
            w.b_2 part = w.b_2
                    .a(UUID.randomUUID().toString(), attachfilename, requestBody);
            return service.a(attachfilenameBody, contenttypeBody, documenttypeBody, cliettagBody, clientinfoBody,
                    clientguidBody, part);
        }
        return null;
    }
    
    /**
     * 下载文件
     * @param urlPath
     */
    public static b_2<ad> downloadFile(String urlPath) {
        AttachService service = HttpAuthHelper.create(resolveBaseUrl(""), AttachService.class);
        if (service != null) {
            return service.a(urlPath);
        }
        return null;
    }
    
    /**
     * 获取角标数量
     */
    public static b_2<ad> getCornerCountList(String typestr) {
        AttachService service = HttpAuthHelper.create(resolveBaseUrl(""), AttachService.class);
        if (service != null) {
            JsonObject info = new JsonObject();
            info.addProperty("typestr", typestr);
            return service.b(info.toString());
        }
        return null;
    }
}
