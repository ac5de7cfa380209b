/*
 * Loads an image from a URL or a resource id into an ImageView with Glide; Glide.with binds the
 * request to the lifecycle of the given context.
 */
package com.selmevia.xianlaizhuan.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageManager {

    public static void loadUrlImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadResImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
