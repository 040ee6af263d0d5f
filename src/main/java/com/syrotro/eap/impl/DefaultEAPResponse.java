/*
 * Concrete response that only forwards code, message and data to its base.
 */
package com.syrotro.eap.impl;

import com.syrotro.eap.EAPResponseBase;

public class DefaultEAPResponse extends  EAPResponseBase
{
	public DefaultEAPResponse(String retCode, String retMsg, String data)
	{
		super(retCode, retMsg, data);
	}
}
