// Stand-in for ACCS's AccsClientConfig (com.taobao.accs): settings of the push connection under
// Umeng push; with no push server they are not used.
package com.taobao.accs;

public class AccsClientConfig {
    public static class Builder {
        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig();
        }
    }
}
