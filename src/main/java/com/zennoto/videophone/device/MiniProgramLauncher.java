/*
 * Opens a mini program from the given parameters, preferring the WMPF path when Config holds
 * device parameters and otherwise sending an Intent built from Config's launch action and package.
 * launch first merges path and query into one page string for WMPF, while the Intent path sends
 * path and query as separate extras along with the call fields. Every outcome comes back as a
 * Result holding ok and a user-facing message. Exceptions from either path are caught and folded
 * into that message rather than thrown.
 */
package com.zennoto.videophone.device;

import android.content.Context;
import android.content.Intent;

import com.zennoto.videophone.Config;
import com.zennoto.videophone.Logx;

/**
 * 打开微信小程序。
 *
 * 策略：
 *  1) 若 Config 中已有 WMPF 设备参数（{@link WmpfManager#ready()}），
 *     先激活再通过 WMPF cli 库拉起（首选）；
 *  2) 否则按 Config.getLaunchAction() 配置的 action/包名发 Intent（兜底）；
 *  3) 都失败则返回失败结果及原因。
 */
public final class MiniProgramLauncher {

    private static final String TAG = "MiniProgram";

    private MiniProgramLauncher() { }

    /** 小程序打开所需信息。 */
    public static final class Params {
        public String appId;     // 小程序 AppID
        public String path;      // 页面路径
        public String query;     // 页面参数
        public String callId;
        public String sn;
        public String openId;
        public String roomType;
        public String voipToken;
    }

    public static final class Result {
        public final boolean ok;
        public final String message;
        Result(boolean ok, String message) { this.ok = ok; this.message = message; }
    }

    public static Result launch(Context context, Params params) {
        if (params == null || params.appId == null || params.appId.isEmpty()) {
            return new Result(false, "未配置小程序 AppID");
        }

        // 把 query 拼到 path 后面，已有 "?" 时用 "&" 连接。
        String page = params.path == null ? "" : params.path;
        if (params.query != null && !params.query.isEmpty()) {
            // Example: path "pages/call" with query "id=1" gives "pages/call?id=1"; path
            // "pages/call?a=1" gives "pages/call?a=1&id=1"; a null path with that query gives
            // "?id=1".
            page += (page.contains("?") ? "&" : "?") + params.query;
        }

        // 1) 优先 WMPF
        if (WmpfManager.ready()) {
            try {
                // A false return from activation ends here with a failure and does not try the
                // Intent fallback; only a thrown exception reaches the catch below.
                if (!WmpfManager.activate(context)) {
                    return new Result(false, "WMPF 设备激活失败，检查 wecooper 参数与授权");
                }
                WmpfManager.launch(context, params.appId, page);
                return new Result(true, "已通过 WMPF 拉起");
            } catch (Throwable t) {
                Logx.e(TAG, "wmpf launch failed", t);
                // 失败继续尝试 Intent 兜底
                Result r = launchByIntent(context, params);
                if (r.ok) return r;
                // When the fallback also fails, both causes are joined with the WMPF cause first,
                // so the message shows why each path failed.
                return new Result(false, "WMPF 拉起失败：" + t.getMessage() + "；" + r.message);
            }
        }

        // 2) Intent 兜底
        Result intentResult = launchByIntent(context, params);
        if (intentResult.ok) return intentResult;
        // This line is reached only when WMPF parameters are absent, so the message names that as
        // well as the Intent failure.
        return new Result(false, "未配置 WMPF 设备参数（hostAppId/productId/keyVersion/signature），且 " + intentResult.message);
    }

    private static Result launchByIntent(Context context, Params params) {
        String action = Config.getLaunchAction();
        if (action == null || action.isEmpty()) return new Result(false, "未配置兜底 launchAction");
        try {
            Intent intent = new Intent(action);
            String pkg = Config.getLaunchPackage();
            if (pkg != null && !pkg.isEmpty()) intent.setPackage(pkg);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity be called with a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("appId", params.appId);
            // The raw path and query go as separate extras, not as the merged page string built in
            // launch.
            intent.putExtra("path", params.path);
            intent.putExtra("query", params.query);
            intent.putExtra("callId", params.callId);
            intent.putExtra("sn", params.sn);
            intent.putExtra("openId", params.openId);
            intent.putExtra("roomType", params.roomType);
            intent.putExtra("voipToken", params.voipToken);
            context.startActivity(intent);
            return new Result(true, "已通过 Intent 拉起");
        } catch (Throwable t) {
            Logx.e(TAG, "intent launch failed", t);
            return new Result(false, "Intent 拉起失败: " + t.getMessage());
        }
    }

}
