package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.a.c;
import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.resource.c.e;

/**
 * Transforms whichever part of the wrapped resource it can. It uses the Bitmap part through a when
 * that part is present and a is set, and otherwise the second part through b.
 */
public class f implements g<a_2> {
    private final g<Bitmap> a;
    private final g<com.bumptech.glide.load.resource.c.b> b;

    /**
     * b is built from the same Bitmap transformation and pool, so both branches apply one
     * transformation.
     */
    public f(c pool, g<Bitmap> bitmapTransformation) {
        this(bitmapTransformation, new e(bitmapTransformation, pool));
    }

    f(g<Bitmap> bitmapTransformation, g<com.bumptech.glide.load.resource.c.b> secondaryTransformation) {
        this.a = bitmapTransformation;
        this.b = secondaryTransformation;
    }

    @Override
    public k<a_2> a(k<a_2> resource, int width, int height) {
        k<Bitmap> bitmapResource = resource.b().b();
        k<com.bumptech.glide.load.resource.c.b> secondaryResource = resource.b().c();
        if (bitmapResource != null && this.a != null) {
            k<Bitmap> transformedBitmap = this.a.a(bitmapResource, width, height);
            // When the transformation hands back the same resource, the input is returned as is,
            // with no new wrapper.
            if (!bitmapResource.equals(transformedBitmap)) {
                resource = new b(new a_2(transformedBitmap, resource.b().c()));
            }
            return resource;
        } else if (secondaryResource == null || this.b == null) {
            return resource;
        } else {
            k<com.bumptech.glide.load.resource.c.b> transformedSecondary = this.b.a(secondaryResource, width, height);
            if (secondaryResource.equals(transformedSecondary)) {
                return resource;
            }
            return new b(new a_2(resource.b().b(), transformedSecondary));
        }
    }

    @Override
    public String a() {
        // The id comes from a alone, and b adds nothing to it.
        return this.a.a();
    }
}
