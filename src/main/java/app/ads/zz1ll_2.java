package app.ads;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * Extends LifecycleOwner and adds one accessor, zz1ll, returning the SavedStateRegistry.
 */
public interface zz1ll_2 extends LifecycleOwner {
    SavedStateRegistry zz1ll();
}
