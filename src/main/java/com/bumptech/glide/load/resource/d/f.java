package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;

/**
 * Transforms whichever part of the wrapped resource it can. It uses the Bitmap part through a when
 * that part is present and a is set, and otherwise the second part through b.
 */
public class f implements Transformation<GifBitmapWrapper> {
    private final Transformation<Bitmap> a;
    private final Transformation<GifDrawable> b;

    /**
     * b is built from the same Bitmap transformation and pool, so both branches apply one
     * transformation.
     */
    public f(BitmapPool pool, Transformation<Bitmap> bitmapTransformation) {
        this(bitmapTransformation, new GifDrawableTransformation(bitmapTransformation, pool));
    }

    f(Transformation<Bitmap> bitmapTransformation, Transformation<GifDrawable> secondaryTransformation) {
        this.a = bitmapTransformation;
        this.b = secondaryTransformation;
    }

    @Override
    public Resource<GifBitmapWrapper> transform(Resource<GifBitmapWrapper> resource, int width, int height) {
        Resource<Bitmap> bitmapResource = resource.get().getBitmapResource();
        Resource<GifDrawable> secondaryResource = resource.get().getGifResource();
        if (bitmapResource != null && this.a != null) {
            Resource<Bitmap> transformedBitmap = this.a.transform(bitmapResource, width, height);
            // When the transformation hands back the same resource, the input is returned as is,
            // with no new wrapper.
            if (!bitmapResource.equals(transformedBitmap)) {
                resource = new GifBitmapWrapperResource(new GifBitmapWrapper(transformedBitmap, resource.get().getGifResource()));
            }
            return resource;
        } else if (secondaryResource == null || this.b == null) {
            return resource;
        } else {
            Resource<GifDrawable> transformedSecondary = this.b.transform(secondaryResource, width, height);
            if (secondaryResource.equals(transformedSecondary)) {
                return resource;
            }
            return new GifBitmapWrapperResource(new GifBitmapWrapper(resource.get().getBitmapResource(), transformedSecondary));
        }
    }

    @Override
    public String getId() {
        // The id comes from a alone, and b adds nothing to it.
        return this.a.getId();
    }
}
