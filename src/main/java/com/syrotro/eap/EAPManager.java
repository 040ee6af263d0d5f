/*
 * Static holders for the EAP runtime and its init process.
 */
package com.syrotro.eap;

import com.syrotro.eap.process.EAPInitProcess;

/**
 * EAP管理器
 *   <p>
 *   主要的全局管理器，用于管理全局变量
 *   </p>
 */
public class EAPManager {
	public static EAP eap;
	public static EAPInitProcess initor;
}
