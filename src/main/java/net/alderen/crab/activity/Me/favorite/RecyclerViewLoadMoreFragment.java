/*
 * Declares a support Fragment subclass that adds no members of its own.
 */
package net.alderen.crab.activity.Me.favorite;

import android.support.v4.app.Fragment;

public class RecyclerViewLoadMoreFragment extends Fragment {


}
