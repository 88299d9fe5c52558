/*
 * Lazily creates and hands out one shared workflow plugin API, built on the base class from the
 * key "workflow" and an invoke class name.
 */
package com.quaralia.baseapp.pluginapi.workflow;

import com.quaralia.baseapp.pluginapi.BasePluginApi;

public class WorkflowPluginApi extends BasePluginApi<IWorkflowHandle> {
    private static WorkflowPluginApi instance;

    public static WorkflowPluginApi getInstance() {
        if (instance == null) {
            instance = new WorkflowPluginApi();
        }
        return instance;
    }

    /**
     * Unlike the test-tool API, this constructor is protected, so subclasses can still call it.
     */
    protected WorkflowPluginApi() {
        super("workflow", "com.quaralia.workflow.plugin.WorkflowInvoke");
    }
}
