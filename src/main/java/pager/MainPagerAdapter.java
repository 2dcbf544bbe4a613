/*
 * Pager adapter whose pages are fragments stored by position; the page count is the number of
 * stored entries.
 */
package pager;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fill positions contiguously from 0, because getCount is the entry count while getItem looks
     * up by key; a gap yields a null fragment.
     */
    public final SparseArray<Fragment> mFragments = new SparseArray<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragment(int position, Fragment fragment) {
        mFragments.put(position, fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
