package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the server list pages: inflates getLayoutId into rootView, keeps the host activity and the
 * arguments, then runs initView and initData.
 */
public abstract class BaseFragment extends Fragment {

    public View rootView;
    public Activity activity;
    public Bundle arguments;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        arguments = getArguments();
        // initView and initData run before rootView is returned, so they can use rootView and
        // arguments but the view is not yet in the container.
        initView();
        initData();
        return rootView;
    }
}
