package com.torradex.mibarrio.app.device;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;
import android.view.InflateException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device the system class loader holds the framework. Under Robolectric it is the JVM's, so
 * resources that appcompat wraps (they fall back to that loader) would load framework drawables
 * such as the progress bars' a second time, outside the sandbox. This loads them in the sandbox.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) {
        try {
            return Class.forName(className, false, DrawableInflater.class.getClassLoader())
                    .asSubclass(Drawable.class).getConstructor().newInstance();
        } catch (Exception e) {
            throw new InflateException("Error inflating class " + className, e);
        }
    }
}
