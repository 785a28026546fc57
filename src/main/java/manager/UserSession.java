/*
 * Keeps login checks and the deferred post-login jump in its own preferences file, user_session.
 * saveJumpParam stores the JumpParam as JSON together with a pending flag. getJumpParam returns it
 * only while that flag is true, so setJumpParam(false) disables a saved jump without deleting it,
 * while clearSession removes both values. The notice-dismissed flag lives in the same file, but
 * clearSession leaves it in place.
 */
package manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.PreferenceStore;

/**
 * 用户会话：登录状态、登录后待执行的跳转和通知提示记录
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();
    private static final String STORE = "user_session";

    public static UserSession getInstance() {
        return INSTANCE;
    }

    private PreferenceStore store(Context context) {
        return new PreferenceStore(context, STORE, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn(Context context) {
        // Login is judged by a non-empty uid in the stored user info, not by the login_state flag
        // that LaunchActivity reads.
        return !TextUtils.isEmpty(App.getUserInfo(context).getUid());
    }

    /**
     * 保存跳转参数，并标记为待执行
     */
    public void saveJumpParam(Context context, JumpParam param) {
        store(context).edit().putString("jump_param", new Gson().toJson(param)).putBoolean("jump_pending", true).apply();
    }

    /**
     * 待执行的跳转参数，没有时为null
     */
    public JumpParam getJumpParam(Context context) {
        PreferenceStore store = store(context);
        String json = store.getString("jump_param", null);
        // Both conditions are required: a pending flag with no JSON, or JSON with the flag false,
        // yields null.
        return store.getBoolean("jump_pending", false) && !TextUtils.isEmpty(json) ? new Gson().fromJson(json, JumpParam.class) : null;
    }

    public void setJumpParam(Context context, boolean pending) {
        store(context).edit().putBoolean("jump_pending", pending).apply();
    }

    public void clearSession(Context context) {
        store(context).edit().remove("jump_param").remove("jump_pending").apply();
    }

    public void saveNoticeDismissed(Context context) {
        store(context).edit().putBoolean("notice_dismissed", true).apply();
    }

    public boolean isNoticeDismissed(Context context) {
        return store(context).getBoolean("notice_dismissed", false);
    }
}
