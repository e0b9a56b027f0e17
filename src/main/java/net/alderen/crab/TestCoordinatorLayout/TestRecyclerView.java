/*
 * On creation, shows the test_recyvlerview layout and constructs a RecycleFavortieFragment with
 * its category set to 20161.
 */
package net.alderen.crab.TestCoordinatorLayout;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.alderen.crab.R;
import net.alderen.crab.activity.Me.favorite.RecycleFavortieFragment;

public class TestRecyclerView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_recyvlerview);
        RecycleFavortieFragment recyclerViewFragment = new RecycleFavortieFragment();
        recyclerViewFragment.setCategory(20161);
    }
}
