// Stand-in for the Udesk chat SDK (not served by the registries; the chat service can't be had
// here): entering the chat keeps the session's user and config and shows a notice instead of the
// chat screen.
package cn.udesk;

import android.content.Context;
import android.widget.Toast;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    public String chatUserId;
    public UdeskConfig chatConfig;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        chatUserId = sdkToken;
        chatConfig = config;
        Toast.makeText(context, "客服会话：" + sdkToken, Toast.LENGTH_SHORT).show();
    }
}
