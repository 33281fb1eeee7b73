/*
 * Immutable settings built with the nested Builder: each setter stores one value and returns the
 * builder for chaining, and build copies the values into final fields.
 */
package com.baidu.bcpoem.core;

/** Settings the host app hands to {@link BcpOemSdk#init}. */
public class BcpOemConfig {
    public final String authority;
    public final String appName;
    public final String merchantId;
    public final boolean debugMode;

    private BcpOemConfig(Builder builder) {
        authority = builder.authority;
        appName = builder.appName;
        merchantId = builder.merchantId;
        // The values are copied once here, so changing the builder later does not affect a built
        // config; values never set stay null or false.
        debugMode = builder.debugMode;
    }

    public static class Builder {
        private String authority;
        private String appName;
        private String merchantId;
        private boolean debugMode;

        public Builder authority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder merchantId(String merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * No field is checked, so a missing merchantId or authority passes through to
         * AppBuildConfig as null.
         */
        public BcpOemConfig build() {
            return new BcpOemConfig(this);
        }
    }
}
