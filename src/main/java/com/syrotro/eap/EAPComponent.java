/*
 * Base class for versioned components. Subclasses supply the current version, an update stores
 * latestVersion, and these methods compare the two.
 */
package com.syrotro.eap;

import org.apache.commons.lang3.StringUtils;

/**
 * EAP组件的抽象描述
 * <p>
 * 定义EAP组件的检查和更新，包括版本和有效性检查，是EAP更新的基类；EAP组件须有自己的版本，能够更新自己的状态和版本
 * </p>
 */
public abstract class EAPComponent {

    protected String latestVersion;

    /**
     * @return 最新版本号，如果无最新版可以返回当前版本
     */
    public String getLatestVersion() {
        // With no newer version recorded, this returns the current one, so hasLatestVersion stays
        // true until an update stores a different value.
        return StringUtils.isEmpty(latestVersion) ? getVersion() : latestVersion;
    }

    /**
     * @return 当前版本是否已是最新版本
     */
    public boolean hasLatestVersion() {
        return getVersion().equals(getLatestVersion());
    }

    /**
     * 获取EAPComponent的版本信息
     */
    public abstract String getVersion();

    /**
     * 更新当前的EAPComponent的版本信息
     *
     * @param version 版本信息
     */
    public abstract void updateVersion(String version);
}
