/*
 * Builds attachment upload, file download and corner-count calls against a base URL that defaults
 * to the business server address held in AppSession. uploadAttachment checks its inputs first,
 * wraps each text value as a request body, and sends the file through ProgressRequestBody as a
 * multipart part. The other two methods always use the business URL. Every method returns an
 * unexecuted Call, or null.
 */
package com.quaralia.workplatform.api;

import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.core.net.ProgressRequestBody;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.UUID;

import retrofit2.Call;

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
    public static Call<ResponseBody> uploadAttachment(String baseUrl, String attachfilename, String documenttype, String cliettag,
            String clientinfo, String clientguid, File file) {
        // Returns null for a blank save name, for a file that does not exist, or when the document
        // type is empty and the name has no dot, e.g. a name report with no type is rejected while
        // report.pdf passes.
        if (TextUtils.isEmpty(attachfilename) || (TextUtils.isEmpty(documenttype) && !attachfilename.contains(".")) || !file.exists()) {
            return null;
        }
        AttachService service = HttpAuthHelper.createUpload(resolveBaseUrl(baseUrl), AttachService.class);
        if (service != null) {
            RequestBody attachfilenameBody = HttpAuthHelper.textBody(attachfilename);
            RequestBody contenttypeBody = HttpAuthHelper.textBody(FileUtil.getContentType(file));
            // documenttype is not defaulted here, unlike the three client fields below, which turn
            // null into an empty string.
            RequestBody documenttypeBody = HttpAuthHelper.textBody(documenttype);
            RequestBody cliettagBody = HttpAuthHelper.textBody(cliettag == null ? "" : cliettag);
            RequestBody clientinfoBody = HttpAuthHelper.textBody(clientinfo == null ? "" : clientinfo);
            RequestBody clientguidBody = HttpAuthHelper.textBody(clientguid == null ? "" : clientguid);
            RequestBody requestBody = ProgressRequestBody.create(HttpAuthHelper.mediaType, file);
            // The form field name is a fresh random UUID on every call, and the filename sent is
            // attachfilename rather than the file's own name.
            MultipartBody.Part part = MultipartBody.Part
                    .createFormData(UUID.randomUUID().toString(), attachfilename, requestBody);
            return service.uploadAttach(attachfilenameBody, contenttypeBody, documenttypeBody, cliettagBody, clientinfoBody,
                    clientguidBody, part);
        }
        return null;
    }
    
    /**
     * 下载文件
     * @param urlPath
     */
    public static Call<ResponseBody> downloadFile(String urlPath) {
        // Passing "" forces the business URL as the base, which urlPath is resolved against under
        // @Url.
        AttachService service = HttpAuthHelper.create(resolveBaseUrl(""), AttachService.class);
        if (service != null) {
            return service.downloadFile(urlPath);
        }
        return null;
    }
    
    /**
     * 获取角标数量
     */
    public static Call<ResponseBody> getCornerCountList(String typestr) {
        AttachService service = HttpAuthHelper.create(resolveBaseUrl(""), AttachService.class);
        if (service != null) {
            JsonObject info = new JsonObject();
            info.addProperty("typestr", typestr);
            return service.getCornerCountList(info.toString());
        }
        return null;
    }
}
