/*
 * Adapts the androidx Transition library to the FragmentTransitionImpl contract, so fragment code
 * passes transitions around as plain Objects and each method casts them to Transition or
 * TransitionSet. Target handling walks TransitionSet trees recursively: addTargets and
 * replaceTargets descend into children and change only leaf transitions that have no target ids.
 * The merge methods combine up to three transitions into sets, and the two schedule methods attach
 * listeners that drop targets when a transition starts or fix visibility when it ends. Apart from
 * canHandle, the methods cast without a type check, so they expect objects for which canHandle
 * returns true.
 */
package app.transition;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransitionImpl;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public class FragmentTransitionSupport extends FragmentTransitionImpl {

    /**
     * Checks whether the transition has target ids set besides its plain target views.
     *
     * @param transition the transition to check.
     * @return true if the transition has other target criteria, false otherwise.
     */
    public static boolean isTransitionEmpty(Transition transition) {
        // Returns true exactly when getTargetIds() is non-empty; the two later terms pass null,
        // which isNullOrEmpty counts as empty, so they are always false.
        return !FragmentTransitionImpl.isNullOrEmpty(transition.getTargetIds())
                || !FragmentTransitionImpl.isNullOrEmpty(null)
                || !FragmentTransitionImpl.isNullOrEmpty(null);
    }

    /**
     * Adds the views as targets to every transition that has no targets of its own yet.
     * @param transitionObject
     * @param viewList
     */
    @Override
    public void addTargets(Object transitionObject, ArrayList<View> viewList) {
        // A null transition leaves nothing to change, so the call returns early.
        Transition transition = (Transition) transitionObject;
        if (transition == null) {
            return;
        }
        // Sets carry no targets here; each child is handled recursively, so nested sets are
        // flattened down to their leaves.
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int count = set.getTransitionCount();
            for (int i = 0; i < count; i++) {
                Transition child = set.getTransitionAt(i);
                addTargets(child, viewList);
            }
        } else if (!isTransitionEmpty(transition)) {
            // Leaves with target ids are skipped, and a leaf that already has target views keeps
            // them; only a leaf with neither receives every view in viewList.
            List<View> targets = transition.getTargets();
            if (FragmentTransitionImpl.isNullOrEmpty(targets)) {
                int numViews = viewList.size();
                for (int i = 0; i < numViews; i++) {
                    View view = viewList.get(i);
                    transition.addTarget(view);
                }
            }
        }
    }

    @Override
    public void replaceTargets(Object transitionObject, ArrayList<View> views,
                     ArrayList<View> newTargets) {
        Transition transition = (Transition) transitionObject;
        // Recurses into sets so every leaf is checked against the same views and newTargets.
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int count = set.getTransitionCount();
            for (int i = 0; i < count; i++) {
                Transition child = set.getTransitionAt(i);
                replaceTargets(child, views, newTargets);
            }
        } else if (!isTransitionEmpty(transition)) {
            // Example: targets [A, B] and views [B, A] match by size and content, so with
            // newTargets [C] the leaf ends as [C]; targets [A] against views [A, B] fail the size
            // test and stay untouched.
            List<View> targets = transition.getTargets();
            // Only replace when the targets are exactly the given views
            if (targets.size() == views.size() && targets.containsAll(views)) {
                // Add the new targets first, then remove the old views
                int targetCount;
                // A null newTargets turns the call into a pure removal, which is how
                // scheduleRemoveTargets uses it.
                if (newTargets == null) {
                    targetCount = 0;
                } else {
                    targetCount = newTargets.size();
                }
                for (int i = 0; i < targetCount; i++) {
                    transition.addTarget(newTargets.get(i));
                }
                for (int i = views.size() - 1; i >= 0; i--) {
                    View view = views.get(i);
                    transition.removeTarget(view);
                }
            }
        }
    }

    @Override
    public boolean canHandle(Object transition) {
        // Only androidx Transition objects qualify; anything else, including null, returns false.
        return transition instanceof Transition;
    }

    @Override
    public Object mergeTransitionsInSequence(Object transitionObject1,
                             Object transitionObject2, Object transitionObject3) {
        Transition transition1 = (Transition) transitionObject1;
        Transition transition2 = (Transition) transitionObject2;
        Transition transition3 = (Transition) transitionObject3;
        // Example: with A, B and C all present, A and B become a sequential set, which is then
        // grouped with C below, so C runs alongside the A-then-B sequence.
        if (transition1 != null && transition2 != null) {
            TransitionSet sequence = new TransitionSet();
            sequence.addTransition(transition1);
            sequence.addTransition(transition2);
            // Play the two transitions one after the other
            sequence.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
            transition1 = sequence;
        } else if (transition1 == null) {
            // With transition1 null, transition2 (or null) carries on; a lone transition1 is kept
            // unchanged.
            transition1 = (transition2 != null ? transition2 : null);
        }
        // The new set uses TransitionSet's default ordering, so transition3 plays together with
        // the merged result; if all three inputs are null, null is returned.
        if (transition3 != null) {
            TransitionSet transitionSet = new TransitionSet();
            if (transition1 != null) {
                transitionSet.addTransition(transition1);
            }
            transitionSet.addTransition(transition3);
            transition1 = transitionSet;
        }
        return transition1;
    }

    @Override
    public void beginDelayedTransition(ViewGroup sceneRoot, Object transitionObject) {
        TransitionManager.beginDelayedTransition(sceneRoot, (Transition) transitionObject);
    }

    @Override
    public void scheduleRemoveTargets(Object transitionObject, final Object exitTransition,
                          final ArrayList<View> exitingViews, final Object enterTransition,
                          final ArrayList<View> enteringViews, final Object sharedElementTransition,
                          final ArrayList<View> sharedElementsIn) {
        Transition transition = (Transition) transitionObject;
        // Target removal waits for the transition to start, and the listener detaches itself on
        // end so it fires only once.
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                transition.removeListener(this);
            }

            @Override
            public void onTransitionStart(Transition transition) {
                // Each call passes null as newTargets, so leaves whose targets exactly match the
                // listed views simply lose them.
                if (exitTransition != null) {
                    replaceTargets(exitTransition, exitingViews, null);
                }

                if (enterTransition != null) {
                    replaceTargets(enterTransition, enteringViews, null);
                }

                if (sharedElementTransition != null) {
                    replaceTargets(sharedElementTransition, sharedElementsIn, null);
                }
            }
        });
    }

    @Override
    public Object cloneTransition(Object transition) {
        // Returns null for a null transition instead of cloning.
        return transition != null ? ((Transition) transition).clone() : null;
    }

    @Override
    public Object mergeTransitionsTogether(Object transitionObject1,
                            Object transitionObject2, Object transitionObject3) {
        // Always returns a set, empty if all three inputs are null; members play together under
        // the default ordering.
        TransitionSet set = new TransitionSet();
        if (transitionObject1 != null) {
            set.addTransition((Transition) transitionObject1);
        }
        if (transitionObject2 != null) {
            set.addTransition((Transition) transitionObject2);
        }
        if (transitionObject3 != null) {
            set.addTransition((Transition) transitionObject3);
        }
        return set;
    }

    @Override
    public Object wrapTransitionInSet(Object windowExitObject) {
        TransitionSet sharedElementTransitionSet = null;
        // A null input yields null rather than an empty set.
        if (windowExitObject != null) {
            sharedElementTransitionSet = new TransitionSet();
            sharedElementTransitionSet.addTransition((Transition) windowExitObject);
        }
        return sharedElementTransitionSet;
    }

    @Override
    public void removeTarget(Object transitionObject, View view) {
        if (transitionObject != null) {
            ((Transition) transitionObject).removeTarget(view);
        }
    }

    @Override
    public void setSharedElementTargets(Object transitionObject, View nonExistentView,
                         final ArrayList<View> sharedViews) {
        // The object must be a TransitionSet; a plain Transition fails this cast.
        TransitionSet transition = (TransitionSet) transitionObject;
        List<View> views = transition.getTargets();
        // The set's own target list is cleared and then refilled from each shared view through
        // bfsAddViewChildren.
        views.clear();
        int count = sharedViews.size();
        for (int i = 0; i < count; i++) {
            View view = sharedViews.get(i);
            FragmentTransitionImpl.bfsAddViewChildren(views, view);
        }
        // nonExistentView is appended to both the set's targets and the caller's sharedViews list,
        // so the caller sees that list grow by one.
        views.add(nonExistentView);
        sharedViews.add(nonExistentView);
        // Child leaves with no ids and no targets then receive the same views, now including
        // nonExistentView.
        addTargets(transition, sharedViews);
    }

    @Override
    public void swapSharedElementTargets(Object transitionObject,
                       final ArrayList<View> sharedViews, final ArrayList<View> sharedViewsReverse) {
        TransitionSet transition = (TransitionSet) transitionObject;
        if (transition != null) {
            // The set's own targets become sharedViewsReverse, then children whose targets exactly
            // match sharedViews are switched to sharedViewsReverse.
            transition.getTargets().clear();
            transition.getTargets().addAll(sharedViewsReverse);
            replaceTargets(transition, sharedViews, sharedViewsReverse);
        }
    }

    @Override
    public void addTarget(Object transitionObject, View view) {
        if (transitionObject != null) {
            ((Transition) transitionObject).addTarget(view);
        }
    }

    @Override
    public void setEpicenter(Object transitionObject, final View view) {
        // A null view leaves any existing epicenter callback in place.
        if (view != null) {
            final Transition transition = (Transition) transitionObject;
            final Rect epicenter = new Rect();
            // Bounds are measured once here, so the epicenter does not follow the view if it moves
            // later.
            getBoundsOnScreen(view, epicenter);
            transition.setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition transition) {
                    return epicenter;
                }
            });
        }
    }

    @Override
    public void setEpicenter(Object transitionObject, final Rect epicenter) {
        if (transitionObject != null) {
            Transition transition = (Transition) transitionObject;
            // The callback returns the same Rect object it was given, so later changes the caller
            // makes to that Rect show up in the epicenter.
            transition.setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition transition) {
                    return epicenter;
                }
            });
        }
    }

    @Override
    public void scheduleHideFragmentView(Object transitionObject, final View hidingView,
                         final ArrayList<View> hideViews) {
        Transition transition = (Transition) transitionObject;
        transition.addListener(new Transition.TransitionListener() {

            // Cancelling does nothing here, so the visibility change below happens only from
            // onTransitionEnd.
            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // On end the listener detaches, the hiding view goes GONE, and each view in
                // hideViews is set back to VISIBLE.
                transition.removeListener(this);
                hidingView.setVisibility(View.GONE);
                int count = hideViews.size();
                for (int i = 0; i < count; i++) {
                    hideViews.get(i).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
    }
}
