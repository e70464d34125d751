/*
 * Empty Fragment subclass that adds no behaviour to the platform Fragment.
 */
package com.qihoo.itag.ui;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
