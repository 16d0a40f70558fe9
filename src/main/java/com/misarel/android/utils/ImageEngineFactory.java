/*
 * Supplies the picture selector with one shared ImageEngine that loads every image through Glide.
 * createEngine builds the engine lazily under the class lock and returns it, and the other static
 * getters return that same instance. GlideEngine loads plain images, previews that report loading
 * to a callback, rounded folder covers and square grid thumbnails.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The image loader that the picture selector uses for its grid, folders and previews: Glide.
 */
public class ImageEngineFactory {

    /**
     * Guarded by the class lock in createEngine, so concurrent first calls build only one engine.
     */
    private static ImageEngine engine;

    public static synchronized ImageEngine createEngine() {
        if (engine == null) {
            engine = new GlideEngine();
        }
        return engine;
    }

    public static ImageEngine create() {
        return createEngine();
    }

    public static ImageEngine getEngine() {
        return createEngine();
    }

    public static ImageEngine createImageEngine() {
        return createEngine();
    }

    private static class GlideEngine implements ImageEngine {

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // Loading is shown before the request starts and hidden on both success and failure,
            // so the indicator does not stay up after an error.
            if (callback != null) {
                callback.onShowLoading();
            }
            Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    // Returning false lets Glide go on with its own handling of the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    return false;
                }
            }).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Decoded at 180 px square; CenterCrop runs before RoundedCorners(8), so the corners
            // are cut on the cropped square.
            Glide.with(context).asBitmap().load(url).override(180, 180)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8)))
                    .into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            // Thumbnails are decoded at 200 px and center-cropped to fill the cell.
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }
    }
}
