/*
 * One workflow action button; operationname is the label the button row shows.
 */
package com.quaralia.android.workflow.container;

/**
 * 工作流底部操作按钮，由bottomBtns的json解析，点击时原样交回页面
 */
public class EpointWorkflowBtnModel {

    public String operationname;

}
