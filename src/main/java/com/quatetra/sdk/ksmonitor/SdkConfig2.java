/*
 * Holds the settings an SDK needs at start-up: an Android context, app key, app id, channel and a
 * debug flag. The nested builder gathers these through chained setters, and build() copies them
 * into a new SdkConfig2. Every field stays public and mutable, so a built config can still be
 * changed directly.
 */
package com.quatetra.sdk.ksmonitor;

import android.content.Context;

/**
 * SDK 配置类，用于存储 SDK 初始化所需的配置参数
 */
public class SdkConfig2 {

    /** Android 上下文对象 */
    public Context context;

    public String appKey;

    public String appId;

    public String channel;


    /** 调试模式开关，true 为开启，false 为关闭 */
    public boolean debugMode;

    /**
     * 配置构建器，使用建造者模式创建 SdkConfig2 实例
     */
    public static class ConfigBuilder {

        /** Android 上下文对象 */
        public final Context context;

        public String appKey;

        public String appId;

        public String channel;

        /** 调试模式开关 */
        public boolean debugMode = false;

        /**
         * 构造函数
         *
         * @param context Android 上下文对象
         */
        public ConfigBuilder(Context context) {
            // The context is final and is the only value the builder requires; every other value
            // stays null, or false for debugMode, until its setter runs.
            this.context = context;
        }

        /**
         * 创建配置构建器实例的静态工厂方法
         *
         * @param context Android 上下文对象
         * @return 配置构建器实例
         */
        public static ConfigBuilder create(Context context) {
            // Does the same as calling the constructor directly and exists so that setters can be
            // chained from a static call.
            return new ConfigBuilder(context);
        }

        /**
         * 设置 appKey
         *
         * @param appKey appKey
         * @return 构建器实例，用于链式调用
         */
        public ConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }


        public ConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * 设置 appId
         *
         * @param appId appId
         * @return 构建器实例，用于链式调用
         */
        public ConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }


        /**
         * 设置调试模式
         *
         * @param debugMode 调试模式开关，true 为开启，false 为关闭
         * @return 构建器实例，用于链式调用
         */
        public ConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * 构建 SDK 配置实例
         *
         * @return 配置好的 SDK 配置实例
         */
        public SdkConfig2 build() {
            // Each call copies the builder's current values into a fresh instance, so setter calls
            // made afterwards do not change a config that was already built.
            SdkConfig2 config = new SdkConfig2();
            config.context = this.context;
            config.appKey = this.appKey;
            config.appId = this.appId;
            config.channel = this.channel;
            config.debugMode = this.debugMode;
            return config;
        }
    }
}
