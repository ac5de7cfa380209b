/*
 * Posts the share request through NetPresenter. In both callbacks the loading dialog is dismissed
 * before anything else. On success with channels, it picks one channel at random and starts a
 * background image load; the image bytes, or null on any failure, come back on the main thread,
 * and share() sends a WeChat webpage message through that channel's app id. A refusal or an empty
 * list shows the server's message instead.
 */
package com.selmevia.xianlaizhuan.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selmevia.xianlaizhuan.bean.ShareBean;
import com.selmevia.xianlaizhuan.bean.ShareParamBean;
import com.selmevia.xianlaizhuan.dialog.ShareLoadingDialogFragment;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Shares a page to WeChat: asks the server for the share link and channels, closes the loading
 * dialog, and sends the page through one channel with the share's picture as its thumbnail.
 */
public class WxShareUtils {
    /** the thumbnail's side in pixels */
    private static final int THUMB_SIZE = 150;
    /**
     * Used for Glide, toasts and the WeChat API; each getInstance call makes a new helper holding
     * it.
     */
    private final Activity activity;

    private WxShareUtils(Activity activity) {
        this.activity = activity;
    }

    public static WxShareUtils getInstance(Activity activity) {
        return new WxShareUtils(activity);
    }

    /**
     * @param type      the article's type, -1 for a video
     * @param flag      0 WeChat friend, 1 moments
     * @param action    the share domain's type
     * @param articleId the shared article or video
     * @param shareType the link's type
     * @param url       the link's path
     */
    public void WxShareType(int type, final ShareLoadingDialogFragment loading, final ShareBean shareBean, final int flag,
                            String action, String articleId, String shareType, String url) {
        // Request parameters, all as strings; istimeline is flag as text, so flag 1 sends "1".
        HashMap<String, String> map = new HashMap<>();
        map.put("domainType", action);
        map.put("domainResId", articleId);
        map.put("urlType", shareType);
        map.put("urlPath", url);
        map.put("istimeline", flag + "");
        // The callback touches the dialog and shows toasts, so it relies on being answered on the
        // main thread.
        NetPresenter.getShareParameter2(map, new ApiCallBack<ShareParamBean>() {
            @Override
            protected void onSuccess(ShareParamBean data) {
                // With state loss allowed, dismissing does not throw if the activity has already
                // saved its state.
                loading.dismissAllowingStateLoss();
                // A missing or empty list counts as a refusal; getShareChannel would fail on an
                // empty list, since random.nextInt(0) throws.
                if (data.isSuccess() && data.getList() != null && data.getList().size() > 0) {
                    // With "" as the current app id, only a channel whose app id is empty is left
                    // out, so with three channels each has a one-in-three chance.
                    String[] channel = ShareChannelUtil.getInstance(activity).getShareChannel(data.getList(), "");
                    shareWithThumb(channel[0], data.getUrl(), shareBean, flag);
                } else {
                    Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailure(String err) {
                loading.dismissAllowingStateLoss();
                // Shows the failure text as the network layer passed it.
                Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** loads the share's picture off the main thread, then shares; without the picture if it can't be had */
    private void shareWithThumb(final String appId, final String link, final ShareBean shareBean, final int flag) {
        // Glide's submit().get() blocks, so the load runs on the io scheduler and only the result
        // comes back to the main thread.
        Observable.fromCallable(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                // get() waits for a bitmap sized to the 150 by 150 target and throws if loading
                // fails, which sends control to the error consumer.
                Bitmap bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(shareBean.getShareImage())
                        .submit(THUMB_SIZE, THUMB_SIZE).get();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG at quality 80; these bytes become the message's thumbData.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                return out.toByteArray();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<byte[]>() {
            @Override
            public void accept(byte[] thumb) throws Exception {
                share(appId, link, shareBean, flag, thumb);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any failure, such as a null image URL or a load error, still shares, with a null
                // thumbnail.
                share(appId, link, shareBean, flag, null);
            }
        });
    }

    private void share(String appId, String link, ShareBean shareBean, int flag, byte[] thumb) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = link;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = shareBean.getShareTitle();
        message.description = shareBean.getShareDescribe();
        message.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Made unique per call by appending the current time in milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // flag 0 sends to a chat; any other value, not only 1, goes to the moments timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // A WeChat API object is made and registered for the picked channel's app id on every
        // share, since the channel can differ each time.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        api.sendReq(req);
    }
}
