// Stand-in for AppMetrica: the activation configuration built by the caller.
package com.yandex.metrica;

public class YandexMetricaConfig {

    final String apiKey;
    final boolean logs;
    final boolean crashReporting;
    final boolean nativeCrashReporting;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        logs = builder.logs;
        crashReporting = builder.crashReporting;
        nativeCrashReporting = builder.nativeCrashReporting;
    }

    public static YandexMetricaConfig.Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    /**
     * Offers only four settings, while the real builder also sets session timeout, app version,
     * location tracking and more.
     */
    public static class Builder {

        private final String apiKey;
        private boolean logs;
        private boolean crashReporting;
        private boolean nativeCrashReporting;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withLogs() {
            logs = true;
            return this;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public Builder withNativeCrashReporting(boolean enabled) {
            nativeCrashReporting = enabled;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
