package com.syrotro.eap;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

/**
 * 基于EAP(Embeded Appliction Platform)内嵌应用平台的Android应用运行环境EAP(Embeded Application Runtime Environment)的抽象定义<br>
 * <p>
 * 定义了EAPApp的描述、JavaScript与Java的交互等运行环境方法的定义，主要内容如下：<br/>
 * <li>EAPApp的描述：我们依赖的Asset目录的eap.ini中所配置的文件，包括运行环境的EAPApp的描述<li/>
 * <li>JavaScript与Java的交互：基于URL格式的通信方式定义主要包含：<br/>
 * 1. 系统API<br/>
 * 2. 外部API<br/>
 * 3. 插件API<br/>
 * 基于此也可以扩展更多的API<br/>
 * </p>
 */
public interface EAP {

    /**
     * web请求API<br>
     * <br>
     * <p>
     * </p>
     *
     * @param serviceId 访问的服务ID
     * @param callId    远程回调函数的编码，结果经callJs返回
     * @param api       接口版本version和接口名称apiname的拼写 ￥address ￥getnearbys  标定接口版本号  标定接口名称
     * @param params    参数
     */
    public void webApi(String serviceId, String callId, String api, String params);

    /**
     * 检测服务状态<br>
     * <br>
     * <p>
     * </p>
     */
    public void syncServerStatus();

    /**
     * 设置EAPApp的相关信息<br>
     * <br>
     * <p>
     * 从EAP配置中读取，内容包括名称，描述<br/>
     * </p>
     */
    public EAP setAppInfo(EAPApp eapApp);

    /**
     * 获取EAPApp的相关信息<br>
     * <br>
     * <p>
     * 从EAP配置中读取，内容包括名称，描述<br/>
     * </p>
     */
    public EAPApp getAppInfo();

    /**
     * 获取初始化调用的URL<br>
     * <br>
     * <p>
     * 从EAP配置中读取<br/>
     * </p>
     */
    public String getStartupPage();

    /**
     * Returns this EAP so setters can be chained.
     */
    public EAP setWebView(WebView webView);

    /**
     * 添加运行环境服务解析器
     *
     * @param name          服务解析器的名称(模块配置中的serviceParser)
     * @param serviceParser 全自行定义的服务解析器类路径
     */
    public EAP addEAPServiceParser(String name, EAPServiceParser serviceParser);

    /**
     * Js调用，在JS端返回 JSON格式 { “code” : 编码  ,  data : . . . }
     *
     * @param callId  远程回调函数的编码
     * @param retCode 编码
     * @param retMsg  信息
     * @param data    数据(JSON)
     */
    public void callJs(String callId, String retCode, String retMsg, String data);

    /**
     * 获取配置的值<br>
     * <br>
     * <p>
     * 获取配置的值<br/>
     * </p>
     */
    public String getItem(String Key);

    /**
     * Returns all stored items, whose keys are the same ones read by getItem and written by
     * setItem.
     */
    public Map<String, String> getItems();


    /**
     * 存储对象<br>
     * <br>
     * <p>
     * 将对象存到Map中<br/>
     * </p>
     */
    public void setItem(String Key, String Value);

    /**
     * Removes every item stored with setItem.
     */
    public void clearItems();

    /**
     * 获取EAP 的运行环境<br>
     * <br>
     * <p></p>
     */
    public Context getContext();
}
