/*
 * Describes one module of an app: identity, display text, version, service info, service parser
 * name and free-form properties. A module comes from JSON mapping or, during an app update, from
 * just an id and name. updateStatus then copies in a newer copy's fields, refills the property map
 * and reports whether anything changed. The newer version goes to the base class's latestVersion.
 */
package com.syrotro.eap;

import com.google.gson.annotations.Expose;
import com.syrotro.eap.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * EAPModule的抽象描述
 * <p>
 * 定义EAPModule的基本内容，名称、描述、版本、服务解析器等信息，是EAPApp中的一部分，具备自我更新的能力
 * </p>
 */
public class EAPModule extends EAPComponent {

    @Expose
    private String moduleId;
    @Expose
    private String moduleName;
    @Expose
    private String moduleTitle;
    @Expose
    private String moduleDesc;
    @Expose
    private String version;
    @Expose
    private String serviceInfo;
    @Expose
    private String serviceParser;
    @Expose
    private Map<String, String> properties = new HashMap<String, String>();

    /**
     * Used by EAPApp.updateStatus to create a new module before merging; the other fields stay
     * null until the merge.
     */
    public EAPModule(String moduleId, String moduleName) {
        this.moduleId = moduleId;
        this.moduleName = moduleName;
    }

    @Override
    public String getVersion() {
        return StringUtils.isEmpty(version) ? "" : version;
    }

    @Override
    public void updateVersion(String version) {
        this.version = version;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public String getModuleDesc() {
        return moduleDesc;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public String getServiceParser() {
        return StringUtils.isEmptyReplace(serviceParser, "default");
    }

    /**
     * 需要插件化的服务（解析器）可以通过扩展这里的属性来实现扩展
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    public String getProperty(String proKey) {
        return properties.get(proKey);
    }

    /**
     * Only id and name are required; version, parser and properties may be absent.
     */
    public boolean checkValidity() {
        return !StringUtils.isEmpty(moduleId) && !StringUtils.isEmpty(moduleName);
    }

    /**
     * 更新当前的EAPModule的状态以及版本 <br>
     *
     * @return 是否更新；验证失败时返回null
     */
    public Boolean updateStatus(EAPModule latestEAPModule) {

        Boolean isUpdate = false;

        // Returns null rather than false so the caller can tell a failed check from "no change";
        // nothing is modified in that case.
        if (!latestEAPModule.checkValidity())
            return null;

        if (!StringUtils.equals(this.moduleTitle, latestEAPModule.moduleTitle)) {
            this.moduleTitle = latestEAPModule.moduleTitle;
            isUpdate = true;
        }
        if (!StringUtils.equals(this.moduleDesc, latestEAPModule.moduleDesc)) {
            this.moduleDesc = latestEAPModule.moduleDesc;
            isUpdate = true;
        }
        if (!StringUtils.equals(this.serviceInfo, latestEAPModule.serviceInfo)) {
            this.serviceInfo = latestEAPModule.serviceInfo;
            isUpdate = true;
        }
        if (!StringUtils.equals(this.serviceParser, latestEAPModule.serviceParser)) {
            this.serviceParser = latestEAPModule.serviceParser;
            isUpdate = true;
        }
        // As in EAPApp, a version difference does not set isUpdate.
        super.latestVersion = latestEAPModule.version;

        // The old values are copied aside because properties is cleared and refilled in place, and
        // any map already returned by getProperties then sees the new contents. Example: old {a=1,
        // b=2} and latest {a=1, c=3} leave {a=1, c=3} and set isUpdate because c is new.
        Map<String, String> oldProps = new HashMap<String, String>(this.properties);
        this.properties.clear();

        for (Map.Entry<String, String> entry : latestEAPModule.getProperties().entrySet()) {
            // Every entry is put back; only a new or changed value sets isUpdate, and removing a
            // key alone does not.
            if (!StringUtils.equals(oldProps.get(entry.getKey()), entry.getValue())) {
                isUpdate = true;
            }
            this.properties.put(entry.getKey(), entry.getValue());
        }

        return isUpdate;
    }
}
