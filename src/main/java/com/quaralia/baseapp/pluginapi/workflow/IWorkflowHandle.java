package com.quaralia.baseapp.pluginapi.workflow;

import android.content.Context;

/**
 * Cross-module contract for the workflow module; callers reach it through WorkflowPluginApi rather
 * than by direct reference.
 */
public interface IWorkflowHandle {

    /**
     * 打开指定页面
     *
     * @param  context
     * @param body
     */
    public void openPage(
            Context context, String body);
}
