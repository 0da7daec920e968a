package com.galnelor.milord.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments, which take their data through setData.
 */
public abstract class BaseFragment<T> extends Fragment {

    public abstract void setData(T data);
}
