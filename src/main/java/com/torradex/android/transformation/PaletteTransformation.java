package com.torradex.android.transformation;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.squareup.picasso.Transformation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A Picasso transformation that leaves the image as it is but works out its Palette on Picasso's
 * worker thread, so getPalette on the loaded bitmap finds it ready.
 */
public final class PaletteTransformation implements Transformation {

    private static final PaletteTransformation INSTANCE = new PaletteTransformation();
    private static final Map<Bitmap, Palette> PALETTES = new WeakHashMap<>();

    private PaletteTransformation() {
    }

    public static PaletteTransformation instance() {
        return INSTANCE;
    }

    /**
     * The bitmap's palette, worked out now if the transformation has not done it.
     */
    public static Palette getPalette(Bitmap bitmap) {
        synchronized (PALETTES) {
            Palette palette = PALETTES.get(bitmap);
            if (palette == null) {
                palette = Palette.from(bitmap).generate();
                PALETTES.put(bitmap, palette);
            }
            return palette;
        }
    }

    @Override
    public Bitmap transform(Bitmap source) {
        getPalette(source);
        return source;
    }

    @Override
    public String key() {
        return "palette";
    }
}
