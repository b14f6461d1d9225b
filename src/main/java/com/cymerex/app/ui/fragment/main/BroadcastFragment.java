package com.cymerex.app.ui.fragment.main;

import androidx.fragment.app.Fragment;

/**
 * 广播: the broadcast tab opens BroadcastActivity, so this fragment only names that tab's tag.
 */
public class BroadcastFragment extends Fragment {
}
