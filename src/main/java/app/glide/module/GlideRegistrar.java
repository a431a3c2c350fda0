/*
 * Deprecated hook that receives a Context, a b_2 and a j_2 so that implementers can register
 * components.
 */
package app.glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.b_2;
import com.bumptech.glide.j_2;

@Deprecated
public interface GlideRegistrar {

    void registerComponents(@NonNull Context context, @NonNull b_2 glide, @NonNull j_2 registry);
}
