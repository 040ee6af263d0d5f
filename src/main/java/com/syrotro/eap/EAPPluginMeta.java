/*
 * JSON-mapped list of service parser entries, each pairing a parser name with a class name.
 */
package com.syrotro.eap;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class EAPPluginMeta {
	@Expose
	private List<ServiceParserInfo> ServiceParsers = new ArrayList<EAPPluginMeta.ServiceParserInfo>();
	
	public List<ServiceParserInfo> getServiceParsers() {
		return ServiceParsers;
	}

	/**
	 * This is an inner, non-static class, so each entry belongs to an enclosing EAPPluginMeta
	 * instance.
	 */
	public class ServiceParserInfo {
		@Expose
		private String name;
		@Expose
		private String clsName;
		
		public String getName() {
			return name;
		}
		public String getClsName() {
			return clsName;
		}
	}
}
