/*
 * Callback interface with one method per load outcome: success and failure.
 */
package com.xiaomi.ad.api;

public interface IPluginLoadListener {
    /**
     * 插件加载了
     *
     */
    void onPluginLoadSuccess();

    /**
     * 插件加载失败了
     *
     */
    void onPluginLoadFailed();
}
