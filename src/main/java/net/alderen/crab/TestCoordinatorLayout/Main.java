/*
 * Test activity that inflates test_coordinator_main and lets ButterKnife fill its fields. set()
 * passes a null event to ConnectServerGestureListener.onDown and relies on that listener to act.
 */
package net.alderen.crab.TestCoordinatorLayout;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import net.alderen.crab.R;
import net.alderen.crab.activity.Me.ConnectServerGestureListener;

/**
 * Test screen; its views and the connect_server click are bound by Main_ViewBinding.
 */
public class Main extends AppCompatActivity {
    /**
     * These are left non-private so the generated binding class in this package can assign them.
     */
    TabLayout tab;
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_coordinator_main);
        // This must follow setContentView, because the binding looks its views up in the layout
        // just inflated.
        ButterKnife.bind(this);
    }

    // Calls the service phone, as the Me tab's connect_server row does.
    void set() {
        new ConnectServerGestureListener().onDown(null);
    }
}
