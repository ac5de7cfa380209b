package com.selmevia.xianlaizhuan.share;

import android.content.Context;

import com.selmevia.xianlaizhuan.bean.ShareParamBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks the WeChat channel (app id and package) to share through.
 */
public class ShareChannelUtil {
    private static final Random random = new Random();

    private ShareChannelUtil() {
    }

    public static ShareChannelUtil getInstance(Context context) {
        return new ShareChannelUtil();
    }

    /**
     * One channel of the list, at random, other than the one whose app id is given when the list
     * has others: {appId, packageName}.
     */
    public String[] getShareChannel(List<ShareParamBean.ListBean> list, String currentAppId) {
        List<ShareParamBean.ListBean> others = new ArrayList<>();
        for (ShareParamBean.ListBean bean : list) {
            if (!bean.getAppId().equals(currentAppId)) {
                others.add(bean);
            }
        }
        List<ShareParamBean.ListBean> from = others.isEmpty() ? list : others;
        ShareParamBean.ListBean channel = from.get(random.nextInt(from.size()));
        return new String[]{channel.getAppId(), channel.getPackageName()};
    }
}
