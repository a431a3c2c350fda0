/*
 * Glide module base that reports itself enabled and leaves the builder options untouched, so
 * subclasses override only the parts they need.
 */
package app.glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.c_2;

public abstract class GlideAppModule extends GlideRegistryBase implements GlideOptions {
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull c_2 builder) {
        // Do nothing.
    }
}
