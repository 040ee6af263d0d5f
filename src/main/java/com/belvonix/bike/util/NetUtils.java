package com.belvonix.bike.util;

/**
 * 网络状态：沿用EAP的NetUtils
 */
public class NetUtils extends com.syrotro.eap.util.NetUtils {
}
