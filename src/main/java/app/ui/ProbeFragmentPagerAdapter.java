package app.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.xlzl1xxx_2;
import androidx.fragment.app.xzzxl_2;

import app.widget.ContentPager;

import java.util.ArrayList;
import java.util.List;

public final class ProbeFragmentPagerAdapter<F extends Fragment> extends xzzxl_2 {
  public final List<F> fragments = new ArrayList<F>();
  public F primaryItem;
  public ContentPager viewPager;

  public ProbeFragmentPagerAdapter(@NonNull xlzl1xxx_2 fm) {
    super(fm.ll1z1lx11(), 1);
  }

  @NonNull
  public F getFragment(int position) {
    return fragments.get(position);
  }

  /**
   * Observers are notified only once a container has been attached through zz1ll.
   */
  public void addFragment(@NonNull F fragment) {
    fragments.add(fragment);
    if (viewPager != null) {
      synchronized (this) {
        DataSetObserver observer = ll1lz;
        if (observer != null) {
          observer.onChanged();
        }
      }
      xl1xxz1z.notifyChanged();
      // The offscreen limit tracks the fragment count, so every page stays loaded.
      viewPager.setOffscreenPageLimit(ll1xzxll1x());
    }
  }

  @Override
  public int ll1xzxll1x() {
    return fragments.size();
  }

  @Override
  public void zz1ll(@NonNull ViewGroup container) {
    // The container must have an id and must be a ContentPager, otherwise the cast fails.
    if (container.getId() == View.NO_ID) {
      throw new IllegalStateException(
          "ViewPager with adapter " + this + " requires a view id");
    }

    viewPager = (ContentPager) container;
    viewPager.setOffscreenPageLimit(ll1xzxll1x());
  }

}
