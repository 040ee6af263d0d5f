/*
 * Boots the hybrid app framework. It unpacks the bundled launcher zip into a runtime folder on
 * external storage when the bundle's MD5 changed or the config is gone, and otherwise reuses that
 * folder. It then registers the service parsers named by .plug assets and applies module upgrade
 * zips staged by earlier runs. The inner EAP object serves the WebView: webApi sends calls through
 * a module's parser and HTTP, and callJs posts results back on the main thread. Server sync asks
 * for newer module versions over Wi-Fi, downloads them as <version>_<md5> files, and renames
 * verified ones to .zip so the next start unpacks them.
 */
package com.syrotro.eap.process;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.webkit.WebView;

import com.syrotro.eap.EAP;
import com.syrotro.eap.EAPApp;
import com.syrotro.eap.EAPConstant;
import com.syrotro.eap.EAPManager;
import com.syrotro.eap.EAPModule;
import com.syrotro.eap.EAPPluginMeta;
import com.syrotro.eap.EAPRequest;
import com.syrotro.eap.EAPResponse;
import com.syrotro.eap.EAPService;
import com.syrotro.eap.EAPServiceParser;
import com.syrotro.eap.http.AsyncRequestCallBack;
import com.syrotro.eap.util.FileUtils;
import com.syrotro.eap.util.JsonUtils;
import com.syrotro.eap.util.LogUtils;
import com.syrotro.eap.util.NetUtils;
import com.syrotro.eap.util.Return;
import com.syrotro.eap.util.StringUtils;
import com.syrotro.eap.util.ZipUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ClassUtils;
import org.json.JSONObject;

public class DefaultEAPInitProcess implements EAPInitProcess
{
	/**
	 * Cached by getLoadPath and getUpdatePath; DefaultEAP is an inner class and shares these
	 * caches.
	 */
	private String loadPath;
	private String updatePath;

	/**
	 * @see com.syrotro.eap.process.EAPInitProcess#initEAPFramework(android.content.Context)
	 */
	@Override
	public Return<EAP> initEAPFramework(Context context)
	{
		// Every branch replaces this; it carries an EAP only when plugin loading succeeds.
		Return<EAP> ret = new Return<EAP>("未知错误");
		
		if(EAPManager.eap != null){
			ret = new Return<EAP>("EAPFramework 已初始化!");
		}else{
			try
			{
				//1.验证 iniFilePath
				InputStream input = FileUtils.getAssetsInputStream(context,EAPConstant.EAP_ASSETS_LAUNCHER);
				if (input == null)
				{
					// Without the launcher asset the result is null, not a Return object.
					return null;
				}

				SharedPreferences sp = context.getSharedPreferences("EAP_INI", Context.MODE_PRIVATE);
				//上一次初始化包的MD5码
				String iniMD5_cur = sp.getString("ini_md5", "");

				//当次初始化包的MD5码
				String iniMD5 = DigestUtils.md5Hex(IOUtils.toByteArray(input));
				// The MD5 covers the whole bundle and this stream is now closed, so
				// initEAPFromAssets opens the asset again to unzip it.
				input.close();

				//判断loadpath 是否有 eap.cfg文件
				File fileAppConfig = new File(String.format("%s%s", getLoadPath(context), EAPConstant.EAP_NRE_CFG));
				
				// Unpack again when no MD5 was stored yet, when the bundled zip changed since the
				// last full success, or when the runtime config was deleted; otherwise the
				// unpacked runtime, with earlier upgrades, is reused.
				if ( StringUtils.isEmpty(iniMD5_cur) || !iniMD5_cur.equals(iniMD5) || !fileAppConfig.exists())
				{
					ret = initEAPFromAssets(context,sp,iniMD5);
				}else{
					ret = initEAPFromRuntime(context);
				}
				EAP myEAP = ret.getRetObject();
				
				if(myEAP == null){
					return new Return<EAP>(ret.getRetMsg());
				}
				
				// Plugin loading replaces ret, so a parser error comes back as a message, yet the
				// upgrades below still run on the same EAP object.
				ret = loadEAPPlugs(context,myEAP);
				
				// Upgrades change files on disk and the config; the module versions inside myEAP
				// are updated in place.
				upgradeEAPModule(context,myEAP);
			}
			catch (Exception e)
			{
				ret = new Return<EAP>(e.getMessage());
			}
		}
		return ret;
	}
	
	private Return<EAP> initEAPFromRuntime(Context context)
	{
		Return<EAP> ret;
		
		DefaultEAP defaultEAP = new DefaultEAP(context);
		String pathLoad = getLoadPath(context);
		
		// Reads the config left by an earlier unpack or upgrade; a config with no launcher module
		// counts as failure.
		Return<EAPApp> ret_a = EAPApp.load(FileUtils.readFileToString(String.format("%s%s", pathLoad, EAPConstant.EAP_NRE_CFG)));
		
		EAPApp app = ret_a.getRetObject();
		
		if(app == null){
			ret = new Return<EAP>(ret_a.getRetMsg());
		}else if(app.getLauncher() == null){
			ret =  new Return<EAP>("EAP无启动模块");
		}else{
			defaultEAP.setAppInfo(app);
			return new Return<EAP>(defaultEAP);
		}
		
		return ret;
	}
	
	private Return<EAP> initEAPFromAssets(Context context,SharedPreferences sp,String iniMD5)
	{
		Return<EAP> ret;
		
		DefaultEAP defaultEAP = new DefaultEAP(context);
		//设置运行时路径
		String pathLoad = getLoadPath(context);
		
		//解压 init.zip to runtime
		InputStream input = FileUtils.getAssetsInputStream(context,EAPConstant.EAP_ASSETS_LAUNCHER);
		// A failed unzip returns before the MD5 is stored, so the next start unpacks again.
		if (!ZipUtils.unzip(input, pathLoad))
		{
			return new Return<EAP>("EAP备份版本恢复失败");
		}
		//读取 runtime 中的 eap.cfg 文件
		Return<EAPApp> ret_a = EAPApp.load(FileUtils.readFileToString(String.format("%s%s", pathLoad, EAPConstant.EAP_NRE_CFG)));
		
		EAPApp app = ret_a.getRetObject();
		
		if(app == null){
			ret = new Return<EAP>(ret_a.getRetMsg());
		}else if(app.getLauncher() == null){
			ret =  new Return<EAP>("EAP无启动模块");
		}else{
			defaultEAP.setAppInfo(app);
			
			// The MD5 is saved only after the config loads with a launcher, so the unpack
			// condition stays true until one full success.
			sp.edit().putString("ini_md5", iniMD5).commit();
			
			return new Return<EAP>(defaultEAP); 
		}
		
		return ret;
	}
	
	private Return<EAP> loadEAPPlugs(Context context,EAP eap)
	{
		final DefaultEAP myEAP = (DefaultEAP) eap;
		try
		{
			 // Each asset in the config folder whose name contains .plug is read as JSON plugin
			 // metadata. The callback returns true to keep iterating, and errors are wrapped in
			 // RuntimeException so they leave the callback and reach the catch below.
			 FileUtils.eachAssetsFileName(context, EAPConstant.PATH_ASSETS_CONFIG, new FileUtils.EachAssetsFileNameCallback() {
				 @Override
				public boolean eachFileName(Context context, String fileName) {
					 if(fileName.indexOf(".plug") != -1){
						 try (InputStream plug = context.getAssets().open(String.format("%s/%s", EAPConstant.PATH_ASSETS_CONFIG,fileName)))
						{
							loadPlugs(new String(IOUtils.toByteArray(plug)));
							}catch(Exception e)
							{
								throw new RuntimeException(e);
							}
					 }
					 return true;
				}
				
				private void loadPlugs(String plugCfg) throws InstantiationException, IllegalAccessException, ClassNotFoundException{
					EAPPluginMeta plugsInfo = JsonUtils.fromJson(plugCfg,EAPPluginMeta.class);
					
					for(EAPPluginMeta.ServiceParserInfo sp : plugsInfo.getServiceParsers()){
						
						// Both name and class name must be non-empty; the class is built through
						// its no-argument constructor and must implement EAPServiceParser.
						if(StringUtils.isEmpty(sp.getName(),sp.getClsName())){
							throw new RuntimeException("服务解析组件["+sp.getName()+"]配置错误：name or clsName is empty!");
						}
						
						//若已存在相同名称的解析器组件，则反馈错误。
						if(myEAP.extractors.containsKey(sp.getName())){
							throw new RuntimeException("服务解析组件["+sp.getName()+"]已存在");
						}
						
						// Parsers registered before a failing entry stay in the map; webApi finds
						// them by the parser name a module declares.
						myEAP.addEAPServiceParser(sp.getName(), (EAPServiceParser) ClassUtils.getClass(sp.getClsName()).newInstance());
					}
				}
			});
		}catch(Exception e){
			return new Return<EAP>(e.getMessage());
		}
		
		return new Return<EAP>(eap);
	}
	
	/**
	 * Applies upgrades staged under update/<moduleId>/ by checkUpgradePackage. Each zip is
	 * unpacked into the load path, and the module version comes from the text before the first
	 * underscore, e.g. 1.3.0_<md5>.zip gives 1.3.0. The config is written once after all modules,
	 * and the zips are deleted only if that write succeeds, so a failed write leaves them to be
	 * applied again.
	 */
	private void upgradeEAPModule(final Context context,final EAP eap){
		final List<File> upgradeFiles = new ArrayList<File>();
		final List<File> needDeleteFiles = new ArrayList<File>();
		
		for (final EAPModule module : eap.getAppInfo().getModules())
		{
			FileUtils.eachFile(new File(String.format("%s%s", getUpdatePath(context), module.getModuleId())), new FileUtils.EachFileCallBack()
			{
				@Override
				public boolean onFile(File file)
				{
					if (file.getName().indexOf(".zip") != -1)
					{ //升级包
						String targetVer = file.getName().split("[_]")[0];
						if (ZipUtils.unzip(file, getLoadPath(context)))
						{
							module.updateVersion(targetVer);
							
							upgradeFiles.add(file);
						}
					}else{
						//将超过15天未升级成功的版本记录并删除
						if(System.currentTimeMillis() - file.lastModified() > 1000 * 60 * 60 * 24 * 15){
							needDeleteFiles.add(file);
						}
					}
					return true;
				}
			});
		}
		
		if (upgradeFiles.size() > 0)
		{
			try
			{
				FileUtils.write(new File(String.format("%s%s", getLoadPath(context), EAPConstant.EAP_NRE_CFG)), JsonUtils.toJson(eap.getAppInfo()));
				
				//升级完成后删除升级包
				for (File f : upgradeFiles)
				{
					f.delete();
				}
			}catch(IOException e){
				LogUtils.e(e.getMessage());
			}
		}
		
		if(needDeleteFiles.size() > 0){
			for(File f : needDeleteFiles){
				f.delete();
			}
		}
	}

	@Override
	public void startEAPFramework(Context context)
	{
		Intent service = new Intent(context,EAPService.class);
		context.startService(service);
	}
	
	/**
	 * Built once, e.g. package a.b.c gives <external storage>/<base>/a_b_c/<load dir>/ with a
	 * trailing separator, so callers append names directly.
	 */
	private String getLoadPath(Context context){
		if (loadPath == null)
		{
			loadPath = new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
			.append(EAPConstant.PATH_NRE_BASE).append(File.separator)
			.append(context.getPackageName().replaceAll("\\.","_")).append(File.separator)
			.append(EAPConstant.PATH_NRE_LOAD).append(File.separator).toString();
		}
		
		return loadPath;
	}
	
	/**
	 * Same layout as the load path but ending in the update folder; module subfolders there are
	 * named by module id.
	 */
	private String getUpdatePath(Context context){
		if (updatePath == null)
		{
			updatePath = new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
			.append(EAPConstant.PATH_NRE_BASE).append(File.separator)
			.append(context.getPackageName().replaceAll("\\.","_")).append(File.separator)
			.append(EAPConstant.PATH_NRE_UPDATE).append(File.separator).toString();
		}
		
		return updatePath;
	}

	/**
	 * Framework object handed to the WebView layer. It holds the app config, the parser registry
	 * filled by loadEAPPlugs, one shared HttpUtils, and key-value storage that opens on first use.
	 */
	private class DefaultEAP implements EAP
	{
		private WebView webView;
		private EAPApp app;
		private HttpUtils httpUtils = new HttpUtils();
		private Map<String, EAPServiceParser> extractors = new HashMap<String, EAPServiceParser>();
		private Context context;
		private SharedPreferences items;
		private final String eapServiceInfo;

		public DefaultEAP(Context context)
		{
			this.context = context;
			
			// Base address of the management server, read from a properties asset and used by
			// syncServerStatus and getUpgradeInfo.
			this.eapServiceInfo =  FileUtils.getAssetsPropertyValue(context, EAPConstant.EAP_ASSETS_INT, "eapServiceInfo");
		}

		@Override
		public Context getContext()
		{
			return this.context;
		}

		@Override
		public EAP setWebView(WebView webView)
		{
			this.webView = webView;
			return this;
		}

		@Override
		public EAP setAppInfo(EAPApp app)
		{
			this.app = app;
			return this;
		}

		@Override
		public EAPApp getAppInfo()
		{
			return app;
		}

		@Override
		public EAP addEAPServiceParser(String name, EAPServiceParser parser)
		{
			extractors.put(name, parser);
			return this;
		}

		@Override
		public String getStartupPage()
		{
			return String.format("file:///%s%s/%s", getLoadPath(context), app.getLauncher().getModuleName(), EAPConstant.EAP_NRE_STARTUP_PAGE);
		}

		@Override
		public void callJs(String callId, String retCode, String retMsg, String data)
		{
			// Builds eap.callback('<callId>', '<json>'), where retMsg is JSON-quoted but data goes
			// in raw, so data is expected to be JSON text; null data becomes {}.
			final String script = String.format("javascript:eap.callback(%s,%s)", jsString(callId),
					jsString(String.format("{\"retCode\" : \"%s\",\"retMsg\" : %s,\"data\":%s}", retCode, JSONObject.quote(retMsg), (data == null) ? "{}" : data)));
			
			// loadUrl is posted to the main looper because callers include AsyncRequestCallBack
			// pool threads; setWebView must have run before any result arrives.
			new Handler(this.context.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					webView.loadUrl(script);
				}
			});
			
		}

		@Override
		public void webApi(final String moduleId, final String callId, final String command, final String params)
		{
			// An unknown module, or a parser name absent from the registry, answers -1 without
			// sending a request.
			final EAPModule module = app.getModuleById(moduleId);
			final EAPServiceParser parser = (module == null) ? null : extractors.get(module.getServiceParser());
			if (parser == null) {
				callJs(callId, "-1", "模块[" + moduleId + "]无服务解析器", null);
				return;
			}
			EAPRequest request = parser.parseRequest(module, command, params);
			if (request.getEAPResponse() != null) {
				// 请求自带结果(如/local/...命令)，直接应答
				callJs(callId, request.getEAPResponse());
			} else if (!request.isOk()) {
				// A parse failure, such as code 109 from the default parser, goes to JavaScript
				// unchanged.
				callJs(callId, request.getRetCode(), request.getRetMsg(), null);
			} else {
				// Method, URL and parameters all come from the parser; both outcomes run on a pool
				// thread and are answered through callJs.
				httpUtils.send(parser.getHttpMethod(module, command, params), parser.getHttpURL(module, command, params), request.getRequestParams(), new AsyncRequestCallBack<String>()
				{
					@Override
					public void onAsyncFailure(HttpException e, String msg) {
						callJs(callId, "-1", msg, null);
					}

					@Override
					public void onAsyncSuccess(ResponseInfo<String> responseInfo) {
						callJs(callId, parser.parseResponse(module, command, params, responseInfo.result));
					}
				});
			}
		}

		/**
		 * 文本写成单引号的JS字符串字面量；javascript:地址加载前还会解码%xx，故%也转义
		 */
		private String jsString(String text)
		{
			return "'" + String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
					.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").replace("%", "\\u0025") + "'";
		}

		private void callJs(String callId, EAPResponse response)
		{
			// Empty data becomes null, so the other callJs puts {} in its place.
			callJs(callId, response.getRetCode(), response.getRetMsg(), StringUtils.isEmpty(response.getData()) ? null : response.getData());
		}

		@Override
		public void syncServerStatus()
		{
			RequestParams requestParams = new RequestParams();
			// Posts the app id; the reply is a full app description that updateStatus merges into
			// the live config.
			requestParams.addQueryStringParameter("appId", app.getAppId());

			httpUtils.send(HttpRequest.HttpMethod.POST, String.format("%s/eap/app/getInfo/", eapServiceInfo), requestParams,new AsyncRequestCallBack<String>()
			{
				@Override
				public void onAsyncFailure(HttpException e, String msg){
					LogUtils.e(e.getMessage());
				}

				@Override
				public void onAsyncSuccess(ResponseInfo<String> responseInfo)
				{
					Return<EAPApp> ret = EAPApp.load(responseInfo.result);

					EAPApp app = ret.getRetObject();
					if(app == null){
						LogUtils.e(ret.getRetMsg());
						return;
					}
					
					// A null result marks an error; true means the merge changed something that
					// must be saved.
					Return<Boolean> result = DefaultEAP.this.app.updateStatus(app);
					Boolean needSaveToFile = result.getRetObject();
					
					if(needSaveToFile == null){
						LogUtils.e(result.getRetMsg());
						return;
					}
					
					// 如果EAPApp更新成功，则将EAPApp信息持久化到文件
					if (needSaveToFile) {
						try
						{
							FileUtils.write(new File(String.format("%s%s", getLoadPath(DefaultEAP.this.context), EAPConstant.EAP_NRE_CFG)),
									JsonUtils.toJson(DefaultEAP.this.app));
							
						}
						catch(IOException e){
							LogUtils.e(e.getMessage());
							// A failed save stops here, so no upgrade check runs; when nothing
							// changed, the check still runs.
							return;
						}
						
					}
					
					// 如果EAPApp信息更新成功, 检查模块是否需要升级
					if (NetUtils.isWifiConnected(DefaultEAP.this.context)) {
						for (EAPModule module : DefaultEAP.this.app.getModules()) {
							if (!module.hasLatestVersion()) {
								getUpgradeInfo(module);
							}
						}
					}
				}
			});
		}

		void getUpgradeInfo(final EAPModule module) {
			// 遍历被升级包中断时，说明已存在升级包
			boolean existUpgradeFile = !FileUtils.eachFile(new File(String.format("%s%s", getUpdatePath(context), module.getModuleId())), new FileUtils.EachFileCallBack()
			{
				@Override
				public boolean onFile(File file) {
					if (file.getName().indexOf(".zip") != -1) { 
						//升级包
						return false;
					}else{
						return true;
					}
				}
			});
			
			// Only a staged zip blocks a query; non-zip files, such as unfinished downloads, do
			// not.
			if(!existUpgradeFile){
				RequestParams requestParams = new RequestParams();
				requestParams.addQueryStringParameter("moduleId", module.getModuleId());
				requestParams.addQueryStringParameter("clientVer", module.getVersion());
				
				httpUtils.send(HttpRequest.HttpMethod.POST, String.format("%s/eap/module/update/", eapServiceInfo), requestParams, new AsyncRequestCallBack<String>()
				{
					@Override
					public void onAsyncFailure(HttpException e, String msg)
					{
						LogUtils.e(e.getMessage());
					}

					@Override
					public void onAsyncSuccess(ResponseInfo<String> responseInfo)
					{
						Map<String, String> result = JsonUtils.fromJson(responseInfo.result, HashMap.class);
						
						String updateSite = result.get("updateSite");
						String targetVer = result.get("targetVer");
						String moduleId = result.get("moduleId");
						String md5Code = result.get("MD5");
						
						// A reply without site, version or MD5 is ignored; moduleId comes from the
						// reply, not from the module argument.
						if (StringUtils.isEmpty(updateSite,targetVer,md5Code)){
							return;
						}

						downloadUpgradePackage(moduleId, updateSite, targetVer,md5Code);
					}
				});
			}
		}
		
		void downloadUpgradePackage(final String moduleId, String updateSite, final String targetVer, final String md5Code) {
			// Named <targetVer>_<md5> with no extension, the form checkUpgradePackage parses.
			final File updatePackageFile = new File(String.format("%s%s/%s_%s", getUpdatePath(context), moduleId,targetVer, md5Code));
			// Server values form this path, so a path whose canonical form leaves the update
			// folder, e.g. a module id with .., is refused.
			if (!isInUpdatePath(updatePackageFile)) {
				LogUtils.e("升级包路径无效");
				return;
			}
			// The two flags ask xUtils to resume a partial file and not rename it, so a retry
			// continues the same <version>_<md5> file.
			httpUtils.download(updateSite, updatePackageFile.getPath(), true,false, new AsyncRequestCallBack<File>()
			{
				@Override
				public void onAsyncFailure(HttpException e, String msg)
				{
					LogUtils.e(e.getMessage());
					
					// 416 is the HTTP status for a range that cannot be served, which a resume
					// request gets when the file is already whole.
					if(e.getExceptionCode() == 416){
						//文件下载完成
						checkUpgradePackage(updatePackageFile);
					}
				}

				@Override
				public void onAsyncSuccess(ResponseInfo<File> response)
				{
					checkUpgradePackage(response.result);
				}
			});
		}

		private boolean isInUpdatePath(File file) {
			try {
				// The separator is appended so a sibling folder sharing the prefix, such as
				// update2, does not match.
				String base = new File(getUpdatePath(context)).getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				LogUtils.e(e.getMessage());
				return false;
			}
		}

		/**
		 * Accepts only names with exactly one underscore, e.g. 1.3.0_<md5>; a version that itself
		 * holds an underscore splits into three parts and is deleted. A file whose MD5 differs is
		 * deleted, and a match is renamed to .zip, the form upgradeEAPModule applies at the next
		 * start.
		 */
		void checkUpgradePackage(File updateFile) {
			try{
				String[] fileName = updateFile.getName().split("[_]");
				if(fileName.length != 2){
					updateFile.delete();
					return;
				}
				
				String targetVer = fileName[0]; 
				String md5Code = fileName[1];
				if (StringUtils.isEmpty(targetVer,md5Code)){
					updateFile.delete();
					return;
				}
				
				String iniMD5 = FileUtils.getMD5(updateFile);
				if(StringUtils.isEmpty(iniMD5) || !iniMD5.equals(md5Code)){
					updateFile.delete();
					return;
				}
				
				updateFile.renameTo(new File(String.format("%s/%s_%s.zip", updateFile.getParentFile().getPath(),targetVer, md5Code)));
			}catch(Exception e){
				LogUtils.e(e.getMessage());
			}
		}
		
		@Override
		public String getItem(String key)
		{
			// Storage opens on first use; keys that are absent read as an empty string.
			initItems();

			return this.items.getString(key, "");
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public Map<String, String> getItems()
		{
			initItems();
			return (Map<String, String>) this.items.getAll();
		}
		
		@Override
		public void setItem(String key, String value)
		{
			initItems();
			SharedPreferences.Editor editor = this.items.edit();
			
			// An empty value deletes the key, so getItem then returns empty and getItems leaves it
			// out.
			if(StringUtils.isEmpty(value)){
				editor.remove(key);
			}else{
				editor.putString(key, value);
			}
			
			editor.commit();
		}
		
		@Override
		public void clearItems()
		{
			initItems();
			SharedPreferences.Editor editor = this.items.edit();
			editor.clear();
			editor.commit();
		}
		
		private void initItems(){
			if(this.items == null){
				this.items = this.getContext().getSharedPreferences("com.syrotro.eap", Context.MODE_PRIVATE);
			}
		}
	}
}
