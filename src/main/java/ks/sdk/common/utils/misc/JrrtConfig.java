/*
 * Holds the app name and id for the AppLog library and starts AppLog with them. A Builder takes
 * the two values either directly or from the map that AssetUtil loaded, so AssetUtil.init must run
 * before the no-argument Builder is used. build wraps the builder, and init starts AppLog only
 * when both values are present.
 */
package ks.sdk.common.utils.misc;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;

/**
 * 头条配置
 */
public class JrrtConfig {

    //头条参数
    private Builder builder;

    private JrrtConfig(Builder builder) {
        this.builder = builder;
    }

    public void init(Context context) {
        // Only nulls are rejected, so empty strings pass and start AppLog; the name gates this
        // step but is not passed to InitConfig.
        if (builder.jrttAppId != null && builder.jrttAppName != null) {
            //    初始化头条配置
            FLogger.e("naf_sdk","头条参数已配置");
            String packageId = "";
            // A missing ks_package_id leaves "" as InitConfig's second argument.
            if (AssetUtil.getSDKParams().get("ks_package_id") != null) {
                packageId = AssetUtil.getSDKParams().get("ks_package_id");
            }
            InitConfig config = new InitConfig(builder.getJrttAppId(), packageId);
            config.setUriConfig(0);
            // Sends AppLog's own messages and throwables to the platform log at debug level under
            // the tag "AppLog".
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {
                    Log.d("AppLog", msg, e);
                }
            });
            config.setEnablePlay(true);

            AppLog.init(context, config);

        } else {
            FLogger.e("naf_sdk","未配置头条参数");
        }


    }


    public static class Builder {

        private String jrttAppName;
        private String jrttAppId;


        public Builder() {
            this.jrttAppName = AssetUtil.getSDKParams().get("Jrtt_AppName");
            this.jrttAppId = AssetUtil.getSDKParams().get("Jrtt_AppId");
        }

        public Builder(String jrttAppName, String jrttAppId) {
            this.jrttAppName = jrttAppName;
            this.jrttAppId = jrttAppId;
        }


        public String getJrttAppName() {
            return jrttAppName;
        }

        public void setJrttAppName(String jrttAppName) {
            this.jrttAppName = jrttAppName;
        }

        public String getJrttAppId() {
            return jrttAppId;
        }

        public void setJrttAppId(String jrttAppId) {
            this.jrttAppId = jrttAppId;
        }

        public JrrtConfig build() {
            return new JrrtConfig(this);
        }
    }


}
