package com.torvovex.helper.fragment;

import android.support.v4.app.Fragment;

/**
 * 快捷页等 Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
