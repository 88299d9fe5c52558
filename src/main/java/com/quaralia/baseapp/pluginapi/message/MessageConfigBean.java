/*
 * Plain mutable holder of MQTT connection settings and a REST fallback URL, passed to
 * IMessageHandle.setMessageConfig.
 */
package com.quaralia.baseapp.pluginapi.message;

public class MessageConfigBean {

    public String mqttserveruri; //mqtt服务器地址

    public String username;      //mqtt客户端用户名

    public String password;      //mqtt客户端密码

    public String channelid;     //mqtt客户端channelid，即该设备对应的client_id的前缀

    public String messageresturl; //网络获取消息的restful接口,用于补充mqtt数据丢失的消息信息
}
