/*
 * Builds the navigation graph in code rather than from a resource. It has a fragment destination
 * listing iHealth devices as the start and an activity destination launching
 * DevicesAndAppsActivity, joined by one action on the list. The graph is set on a NavHostFragment
 * inside R.id.myDevicesHost.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.content.ComponentName;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.ActivityNavigator;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.jalmeren.jalmeren.activities.fragment.IHealthDeviceListFragment;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.oem.R;

/**
 * My devices: the user's iHealth devices (IHealthDeviceListFragment) inside a navigation host,
 * whose "add" action opens the devices and apps screen.
 */
public class MyDevicesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_devices);
        // Looks for an existing host first, so a restored activity reuses that fragment instead of
        // stacking a second one.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.myDevicesHost);
        if (host == null) {
            host = new NavHostFragment();
            // commitNow attaches the host synchronously, so its NavController exists by the next
            // line.
            getSupportFragmentManager().beginTransaction().replace(R.id.myDevicesHost, host).setPrimaryNavigationFragment(host).commitNow();
        }
        NavController controller = host.getNavController();
        NavigatorProvider provider = controller.getNavigatorProvider();
        NavGraph graph = provider.getNavigator(NavGraphNavigator.class).createDestination();
        FragmentNavigator.Destination list = provider.getNavigator(FragmentNavigator.class).createDestination();
        list.setId(R.id.iHealthDeviceFragment);
        list.setClassName(IHealthDeviceListFragment.class.getName());
        ActivityNavigator.Destination add = provider.getNavigator(ActivityNavigator.class).createDestination();
        add.setId(R.id.addIHealthDeviceFragment);
        add.setComponentName(new ComponentName(this, DevicesAndAppsActivity.class));
        // The list fragment navigates with this action id; without it the add screen cannot be
        // reached.
        list.putAction(R.id.action_iHealthDeviceFragment_to_addIHealthDeviceFragment, new NavAction(R.id.addIHealthDeviceFragment));
        graph.addDestination(list);
        graph.addDestination(add);
        // Must be set before setGraph; the start destination is what the host shows first.
        graph.setStartDestination(R.id.iHealthDeviceFragment);
        controller.setGraph(graph);
    }
}
