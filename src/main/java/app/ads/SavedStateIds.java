/*
 * Re-exposes the saved-state library's view-tree registry owner resource id as a constant.
 */
package app.ads;

import androidx.savedstate.R;

public final class SavedStateIds {
    public static final int view_tree_saved_state_registry_owner = R.id.view_tree_saved_state_registry_owner;
}
