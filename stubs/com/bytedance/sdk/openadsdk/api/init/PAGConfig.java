// Stand-in for Pangle: the init configuration built by the caller.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {

    final String appId;
    final boolean supportMultiProcess;
    final boolean debugLog;

    private PAGConfig(Builder builder) {
        appId = builder.appId;
        supportMultiProcess = builder.supportMultiProcess;
        debugLog = builder.debugLog;
    }

    public static class Builder {

        private String appId;
        private boolean supportMultiProcess;
        private boolean debugLog;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
