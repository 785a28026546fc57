// Stand-in for the Udesk chat SDK's configuration (not served by the registries): holds the
// user info that the chat is opened with.
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig {
    public final Map<String, String> defaultUserInfo;

    private UdeskConfig(Map<String, String> defaultUserInfo) {
        this.defaultUserInfo = defaultUserInfo;
    }

    public static class Builder {
        private Map<String, String> userInfo;

        public Builder setdefaultUserInfo(Map<String, String> userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(userInfo);
        }
    }
}
