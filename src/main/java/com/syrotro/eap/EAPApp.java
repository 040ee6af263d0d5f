/*
 * Describes an embedded app (id, name, description, version, update site, launcher module id and
 * its modules) as a JSON-mapped object. load parses a config string and accepts it only if the app
 * id is set and every module is valid. updateStatus merges a newer copy field by field and module
 * by module and reports whether anything changed. The newer version goes into the base class's
 * latestVersion.
 */
package com.syrotro.eap;

import com.google.gson.annotations.Expose;
import com.syrotro.eap.util.JsonUtils;
import com.syrotro.eap.util.Return;
import com.syrotro.eap.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * EAPApp的抽象描述
 * <p>
 * 定义EAPApp的基本内容，包括名称、描述、版本和内置的EAPModule等信息，同时该EAPApp应有启动页面URL（launcher）和更新站点(appUpdateSite)；
 * EAPApp在初始化的时候加载相关的模块和更新其外部参数，该对象主要作为数据的存储和访问提供接口；
 * 该对象可以方便的JSON对象化，便于从后台配置中获取；也可以方便的从配置文件中加载。
 * </p>
 */
public class EAPApp extends EAPComponent {

    @Expose
    private String appId;
    @Expose
    private String appName;
    @Expose
    private String appDesc;
    @Expose
    private String appVersion;
    @Expose
    private String appUpdateSite;
    @Expose
    private String launcher;
    /**
     * Starts as an empty list, so an app built without modules has nothing to check or search.
     */
    @Expose
    private List<EAPModule> modules = new ArrayList<EAPModule>();

    /**
     * Valid when appId is non-empty and each module passes its own check; an empty module list
     * counts as valid.
     */
    public boolean checkValidity() {
        if (!StringUtils.isEmpty(this.appId)) {
            for (EAPModule module : modules) {
                if (!module.checkValidity()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns a Return holding either the app or a message. The failures are checked in this
     * order: an empty string, a parse exception, a null result, then a failed validity check.
     */
    public static Return<EAPApp> load(String eapCfgString) {
        if (StringUtils.isEmpty(eapCfgString)) {
            return new Return<EAPApp>("EAPConfig String is empty!!!");
        }

        EAPApp eapApp;
        try {
            eapApp = JsonUtils.fromJson(eapCfgString, EAPApp.class);
        } catch (Exception e) {
            return new Return<EAPApp>("EAP APP解析失败!!!");
        }

        if (eapApp == null) {
            return new Return<EAPApp>("EAP APP初始化失败!!!");
        }

        if (!eapApp.checkValidity()) {
            return new Return<EAPApp>("EAP APP有效性检查失败!!!");
        }

        return new Return<EAPApp>(eapApp);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    @Override
    public String getVersion() {
        // A null or empty version reads as "", so the base class can call equals on it without a
        // null check.
        return StringUtils.isEmpty(appVersion) ? "" : appVersion;
    }

    @Override
    public void updateVersion(String version) {
        this.appVersion = version;
    }

    public String getAppUpdateSite() {
        return appUpdateSite;
    }

    /**
     * Looks up the launcher id among the modules; gives null if the id is empty or matches no
     * module.
     */
    public EAPModule getLauncher() {
        return getModuleById(this.launcher);
    }

    public EAPModule getModuleById(String moduleId) {
        if (!StringUtils.isEmpty(moduleId)) {
            for (EAPModule module : modules) {
                // The first module with a matching id wins, so a duplicate id hides any later
                // entry.
                if (module.getModuleId().equals(moduleId)) {
                    return module;
                }
            }
        }
        return null;
    }

    /**
     * 获取app的模块信息
     */
    public List<EAPModule> getModules() {
        return modules;
    }

    /**
     * 更新EAPApp的状态以及其包含的EAPModule状态，可用于APP的更新检测、程序的热发布<br>
     *
     * @param latestEAPApp 更新所需要的新的EAPApp对象
     * @return 是否更新；更新异常的结果提示信息
     */
    public Return<Boolean> updateStatus(EAPApp latestEAPApp) {
        Boolean isUpdate = false;

        // An invalid app returns before any field changes. A module that fails further down
        // returns an error after earlier fields and modules have already been merged.
        if (!latestEAPApp.checkValidity()) {
            return new Return<Boolean>("EAPApp 验证失败");
        }

        if (!StringUtils.equals(this.appName, latestEAPApp.appName)) {
            this.appName = latestEAPApp.appName;
            isUpdate = true;
        }

        if (!StringUtils.equals(this.appDesc, latestEAPApp.appDesc)) {
            this.appDesc = latestEAPApp.appDesc;
            isUpdate = true;
        }

        if (!StringUtils.equals(this.appUpdateSite, latestEAPApp.appUpdateSite)) {
            this.appUpdateSite = latestEAPApp.appUpdateSite;
            isUpdate = true;
        }

        // A version change does not set isUpdate. It is stored as latestVersion so that
        // hasLatestVersion compares it with the unchanged appVersion.
        super.latestVersion = latestEAPApp.appVersion;

        if (latestEAPApp.modules.size() > 0) {

            for (EAPModule latestModule : latestEAPApp.modules) {
                EAPModule module = getModuleById(latestModule.getModuleId());
                if (module == null) {
                    // An unknown module is added with only its id and name and filled in by the
                    // updateStatus call below. Modules missing from latestEAPApp are kept.
                    module = new EAPModule(latestModule.getModuleId(), latestModule.getModuleName());
                    this.modules.add(module);
                }

                Boolean moduleUpdate = module.updateStatus(latestModule);
                if (moduleUpdate == null) {
                    return new Return<Boolean>("EAPModule[" + latestModule.getModuleId() + "]验证失败");
                }
                // One changed module makes the whole result true.
                isUpdate = isUpdate || moduleUpdate;
            }
        }

        return new Return<Boolean>(isUpdate);
    }
}
