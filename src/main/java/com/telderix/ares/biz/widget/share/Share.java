/*
 * Parses the share JSON into ShareInfo, shows a titled list dialog of three targets and acts on
 * the tapped row. The row index selects from TYPES and LABELS in the same order. The listener
 * hears TYPES[which] first. Row 2 then builds an SMS, while rows 0 and 1 send a WeChat web-page
 * message to the session or timeline scene. WeChat sharing registers with Ares.wxKey, so that key
 * has to be set beforehand.
 */
package com.telderix.ares.biz.widget.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.ares.Ares;
import com.telderix.ares.biz.widget.share.bean.ShareInfo;
import com.telderix.ares.utils.GsonHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Share panel: WeChat friends, WeChat moments or SMS, for a ShareInfo given as JSON. The listener
 * hears the chosen type ("wechat", "timeline", "sms") before the share starts.
 */
public class Share {
    /**
     * Index-matched with LABELS and with the checks below: 0 is WeChat friends, 1 is timeline, 2
     * is SMS. Reordering one array without the others sends the wrong share.
     */
    private static final String[] TYPES = {"wechat", "timeline", "sms"};
    private static final String[] LABELS = {"微信好友", "微信朋友圈", "短信"};

    public interface OnShareItemClickListener {
        void onClick(String shareType);
    }

    public static void show(final Context context, String shareInfoJson, final OnShareItemClickListener listener) {
        final ShareInfo info = GsonHelper.getInstance().fromJson(shareInfoJson, ShareInfo.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(TYPES[which]);
                        }
                        if (which == 2) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                            // Each present part gets a trailing space and the result is trimmed.
                            // For example, content "Hi" and url "u" give "Hi u ", then "Hi u"; url
                            // alone gives "u".
                            intent.putExtra("sms_body", (text(info.getContent()) + text(info.getUrl())).trim());
                            // Starting only when some app resolves the smsto: intent avoids
                            // ActivityNotFoundException; otherwise the tap does nothing after the
                            // listener call.
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            }
                        } else {
                            toWeChat(context, info, which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                        }
                    }
                });
        VdsAgent.showAlertDialogBuilder(builder);
    }

    private static void toWeChat(Context context, ShareInfo info, int scene) {
        // The third argument, true, asks the WeChat SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Ares.wxKey, true);
        // Without WeChat installed, a short toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            VdsAgent.showToast(Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT));
            return;
        }
        api.registerApp(Ares.wxKey);
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(info.getUrl()));
        message.title = info.getTitle();
        message.description = info.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a transaction string made unique by the current time in milliseconds.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Null becomes "" so absent parts add nothing to the SMS body.
     */
    private static String text(String s) {
        return s == null ? "" : s + " ";
    }
}
