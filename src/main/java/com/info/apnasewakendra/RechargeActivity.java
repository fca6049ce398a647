/*
 * Extends Fragment and holds a ViewPager of four recharge pages, linked to the tab strip that
 * belongs to the hosting activity so the tabs sit above the pages. The pager's adapter builds each
 * page on demand, and the titles array gives both the page count and the tab labels. The fragment
 * also adds an options menu whose two items start the recharge history and margin screens.
 */
package com.info.apnasewakendra;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * The four recharge screens as pages, shown as tabs in Dashboard's TabLayout.
 */
public class RechargeActivity extends Fragment {

    /**
     * The order must match the cases in getItem. For example, index 2 is labelled Data Card and
     * builds DongleFragment, and the array's length of 4 becomes getCount.
     */
    String[] titles = {"Mobile", "DTH", "Data Card", "Landline"};

    public RechargeActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The pages are fragments nested inside this one, so they are added through the child
        // fragment manager, which ties their lifecycle to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new MobileFragment();
                    case 1:
                        return new DthFragment();
                    case 2:
                        return new DongleFragment();
                    // Every position past 2 lands here, so position 3 gives the landline page;
                    // getCount keeps positions in the range 0 to 3.
                    default:
                        return new LandlineFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The tab strip is taken from the activity, not from this fragment's view, so the host
        // must have a tab_tabs view. DashboardTest expects it to be hidden for every other drawer
        // screen, which is why it is made visible here.
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_tabs);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager);
        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the history
        // and margin items would not appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.recharge, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_recharge_history:
                startActivity(new Intent(getActivity(), TransectionView.class));
                return true;
            case R.id.menu_view_margin:
                startActivity(new Intent(getActivity(), ViewMarginRecharge.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
