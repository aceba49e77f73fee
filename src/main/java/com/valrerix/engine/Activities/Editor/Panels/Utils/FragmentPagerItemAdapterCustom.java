/*
 * Supplies a ViewPager with pages described by a FragmentPagerItems list, whose size and titles
 * fix the page count and tab titles. Each new page fragment comes from its list entry, built with
 * the list's context and its position. The base state adapter handles adding, removing and state
 * saving of fragments. This subclass also records which fragment currently sits at each position,
 * so callers can reach a live page through getPage while the pager manages its lifecycle.
 */
package com.valrerix.engine.Activities.Editor.Panels.Utils;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;

/**
 * The PagerAdapter based on {@link FragmentPagerItems}.
 */
public class FragmentPagerItemAdapterCustom extends FragmentStatePagerAdapter {

    /**
     * Maps position to the fragment shown there. Weak references keep this map from holding
     * fragments alive once the pager drops them.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> holder;
    private FragmentPagerItems pages;

    public FragmentPagerItemAdapterCustom(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
        // The initial capacity is the page count, since at most one entry per position is stored.
        this.holder = new SparseArrayCompat<>(pages.size());
    }

    private long baseId = 0;

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {

        return getPagerItem(position).instantiate(pages.getContext(), position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            // Only fragments are recorded. The entry is refreshed each time the pager attaches a
            // page, which replaces any earlier one for that position.
            holder.put(position, new WeakReference<Fragment>((Fragment) item));
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base class detaches the fragment, so getPage returns
        // null for a destroyed page.
        holder.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Gets the fragment.
     *
     * @param position the position
     * @return the fragment or null
     */
    public Fragment getPage(int position) {
        final WeakReference<Fragment> weakRefItem = holder.get(position);
        // Null covers both an untracked position and a fragment that has already been collected.
        return (weakRefItem != null) ? weakRefItem.get() : null;
    }

    protected FragmentPagerItem getPagerItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on
        // notifyDataSetChanged, so all pages are rebuilt from the list.
        return POSITION_NONE;
    }

}
