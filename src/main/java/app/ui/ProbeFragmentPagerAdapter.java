/*
 * Pager adapter whose pages come from a list of fragments that callers append to. startUpdate
 * captures the ViewPager container, and only after that capture does addFragment trigger a data
 * refresh. Both steps raise the offscreen limit to the page count so every added page stays alive.
 * setPrimaryItem records which fragment is currently shown, and the resume behaviour passed to the
 * constructor resumes only that fragment.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public final class ProbeFragmentPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {
  public final List<F> fragments = new ArrayList<F>();
  public F currentFragment;
  public ViewPager viewPager;

  public ProbeFragmentPagerAdapter(@NonNull FragmentActivity fm) {
    super(fm.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
  }

  @NonNull
  public F getFragment(int position) {
    // Throws IndexOutOfBoundsException for a position outside the list.
    return fragments.get(position);
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    // FragmentPagerAdapter calls this only when no fragment already exists for the position's item
    // id, so the list must hold the fragment in place before the page is created.
    return fragments.get(position);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    super.setPrimaryItem(container, position, object);
    // The object is whatever instantiateItem returned for this position, which is a fragment from
    // the list, hence the unchecked cast.
    currentFragment = (F) object;
  }

  /**
   * Observers are notified only once a container has been attached through startUpdate.
   */
  public void addFragment(@NonNull F fragment) {
    fragments.add(fragment);
    if (viewPager != null) {
      notifyDataSetChanged();
      // Raising the limit to the page count keeps every page in memory instead of destroying
      // off-screen ones.
      viewPager.setOffscreenPageLimit(getCount());
    }
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public void startUpdate(@NonNull ViewGroup container) {
    // The container must have an id and must be a ViewPager, otherwise the cast fails.
    if (container.getId() == View.NO_ID) {
      throw new IllegalStateException(
          "ViewPager with adapter " + this + " requires a view id");
    }

    viewPager = (ViewPager) container;
    // Captures the pager so later addFragment calls can refresh it, and keeps all current pages
    // off-screen-retained.
    viewPager.setOffscreenPageLimit(getCount());
  }

}
