package app.ads;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * Extends LifecycleOwner and adds one accessor, getSavedStateRegistry, returning the SavedStateRegistry.
 */
public interface SavedStateRegistryOwner extends LifecycleOwner {
    /**
     * Implementers expose this registry together with the Lifecycle inherited from LifecycleOwner.
     */
    SavedStateRegistry getSavedStateRegistry();
}
