/*
 * Implements GlideRegistrar with an empty registerComponents, so subclasses such as GlideAppModule
 * register nothing unless they override it.
 */
package app.glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.b_2;
import com.bumptech.glide.j_2;

public abstract class GlideRegistryBase implements GlideRegistrar {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull b_2 glide,
                                   @NonNull j_2 registry) {
        // Do nothing.
    }
}
