/*
 * Holds shared workflow-container state: the document and sign-off file paths and the sign-off
 * mode. It also builds a native tab view from a class name and an intent that opens the document
 * file for editing.
 */
package com.quaralia.android.workflow.container;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.quaralia.core.util.file.FileUtil;

import java.io.File;

/**
 * 工作流容器的共用数据与方法：正文、签批文件路径，原生页签视图，编辑正文的Intent
 */
public class EpointWorkflowContainerUtil {

    private static EpointWorkflowContainerUtil instance;

    /**
     * 正文文件路径
     */
    public String zwFilePath = "";

    /**
     * 签批文件路径
     */
    public String qpFilePath = "";

    /**
     * 签批模式
     */
    public String qpmode = "1";

    public static EpointWorkflowContainerUtil getInstance() {
        // The first call creates the instance and later calls return it, so every caller shares
        // the same path fields.
        if (instance == null) {
            instance = new EpointWorkflowContainerUtil();
        }
        return instance;
    }

    /**
     * 原生页签：url为View的类名，以Context构造
     */
    public View initView(Context context, String url) throws Exception {
        // url must name a View class with a public constructor that takes only a Context. A
        // missing class or constructor, or a constructor that throws, reaches the caller as an
        // exception.
        return (View) Class.forName(url).getConstructor(Context.class).newInstance(context);
    }

    /**
     * 编辑正文：以可写方式打开正文文件，保存后编辑软件发回保存广播（带ThirdPartyPackage）
     */
    public Intent getOpenIntent(Context context) {
        File file = new File(zwFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider.getUriForFile needs a provider with authority package name plus
        // ".fileprovider" whose paths include zwFilePath; otherwise it throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                FileUtil.getContentType(file));
        // Read and write grants together let the receiving editor save its changes back to the
        // file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("ThirdPackage", context.getPackageName());
        intent.putExtra("SendSaveBroad", true);
        return intent;
    }
}
