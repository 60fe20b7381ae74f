/*
 * Pages a ViewPager with fragments, adding and removing them in one transaction per pager update
 * and keeping each removed fragment's saved state by position. Each fragment is wrapped in a
 * PageEntry that holds its data item and position, and that entry is the page object the pager
 * tracks. Subclasses supply the fragments, the item data, item equality and position lookup. When
 * data changes, getItemPosition compares each entry's stored item with the item now at its index
 * and rewrites the entry's position if the item moved; notifyDataSetChanged then rebuilds the list
 * so entries sit at their new indexes.
 */
package com.m4399.renvania.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 支持Fragment的状态保存
 */
public abstract class StatefulFragmentPagerAdapter<T> extends PagerAdapter {
    private static final String TAG = "FragmentStatePagerAdapt";
    private static final boolean DEBUG = false;

    private final FragmentManager mFragmentManager;
    /**
     * Opened on demand by instantiateItem and destroyItem, and committed once in finishUpdate, so
     * all adds and removes of one pager update apply together.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * Saved states indexed by page position; a null slot means no state is kept for that position.
     */
    private ArrayList<Fragment.SavedState> mSavedStates = new ArrayList<Fragment.SavedState>();
    /**
     * Entries indexed by page position, with null gaps; after getItemPosition an entry's position
     * field can differ from its index until rebuildFragmentList runs.
     */
    private ArrayList<PageEntry<T>> mFragments = new ArrayList<PageEntry<T>>();
    private Fragment mCurrentPrimary = null;

    /**
     * Set by every getItemPosition call and cleared by rebuildFragmentList, so the list is rebuilt
     * only after positions may have changed.
     */
    private boolean mNeedsRefresh = false;

    public StatefulFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * The page object handed to the pager; position is mutable so getItemPosition can move an
     * entry.
     */
    protected static class PageEntry<D> {
        Fragment fragment;
        D item;
        int position;

        public PageEntry(Fragment f, D i, int p) {
            fragment = f;
            item = i;
            position = p;
        }
    }

    /**
     * 根据FragmentList的位置信息重新刷新FragmentList 说明：PageEntry中有Position属性，记录着Item在List中的位置，这里对其进行缓存
     */
    private void rebuildFragmentList() {
        // Example: A sits at index 0 and B at index 1; after B's position is rewritten to 0 and
        // A's to 2, the new list holds B, null, A. If two entries claim the same position, the
        // later one in the old list wins.
        if (!mNeedsRefresh) {
            return;
        }
        mNeedsRefresh = false;
        // Filled with nulls to the old length first so that set() can place entries without going
        // out of range.
        ArrayList<PageEntry<T>> newList = new ArrayList<PageEntry<T>>(mFragments.size());
        for (int i = 0; i < mFragments.size(); i++) {
            newList.add(null);
        }
        for (PageEntry<T> entry : mFragments) {
            if (entry != null && entry.position >= 0) {
                while (newList.size() <= entry.position) {
                    newList.add(null);
                }
                newList.set(entry.position, entry);
            }
        }
        mFragments = newList;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    /**
     * 根据position返回指定位置的Fragment
     */
    protected Fragment getFragmentAt(int position) {
        // Tests only the upper bound, while getFragmentAtChecked also rejects negative positions.
        if (mFragments.size() > position && mFragments.get(position) != null)
            return mFragments.get(position).fragment;
        return null;
    }

    /**
     * @return 返回当前显示的Fragment
     */
    protected Fragment getCurrentFragment() {
        // The fragment last made primary in setPrimaryItem, or null before the first call.
        return mCurrentPrimary;
    }

    /**
     * 通过检测的方式返回当前位置的Fragment
     */
    protected Fragment getFragmentAtChecked(int position) {
        if (position >= 0 && position < mFragments.size() && mFragments.get(position) != null) {
            return mFragments.get(position).fragment;
        }
        return null;
    }

    /**
     * 判断两个Item是否相同
     */
    protected abstract boolean isSameItem(T oldData, T newData);

    /**
     * 查找当前对象所在位置
     *
     * @return 返回当前对象的位置，如果未找到位置，返回POSITION_NONE
     */
    protected abstract int findItemPosition(T item);

    /**
     * 根据位置获取Item对象
     */
    protected abstract T getItemData(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its id, so the pager must have one.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Check to see if we already have a fragment for this position
        if (mFragments.size() > position) {
            // A cached entry whose position matches is returned as is; on a mismatch the list is
            // rebuilt if a refresh is pending, and a new fragment is still created below for this
            // position.
            PageEntry item = mFragments.get(position);
            if (item != null) {
                if (item.position == position) {
                    return item;
                } else {
                    // The cached entry belongs to another position; rebuild the list
                    rebuildFragmentList();
                }
            }
        }

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // Saved state is kept per position, not per item, so the new fragment gets whatever state
        // the page last destroyed at this index left behind.
        Fragment fragment = getItem(position);
        if (mSavedStates.size() > position) {
            Fragment.SavedState fss = mSavedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // New pages start with their menu hidden and user-visible hint off; setPrimaryItem turns
        // these on for the page being shown.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        PageEntry<T> pageEntry = new PageEntry<T>(fragment, getItemData(position), position);
        mFragments.set(position, pageEntry);
        // The add is only queued here; it takes effect when finishUpdate commits.
        mCurTransaction.add(container.getId(), fragment);

        return pageEntry;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageEntry<T> pageEntry = (PageEntry<T>) object;

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        while (mSavedStates.size() <= position) {
            mSavedStates.add(null);
        }
        // State is saved only for a fragment that is still added; otherwise null is stored, which
        // clears any older state in that slot.
        mSavedStates.set(position, pageEntry.fragment.isAdded()
                ? mFragmentManager.saveFragmentInstanceState(pageEntry.fragment) : null);
        // The slot is cleared so the next instantiateItem for this position creates a new
        // fragment.
        mFragments.set(position, null);

        mCurTransaction.remove(pageEntry.fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        PageEntry pageEntry = (PageEntry) object;
        Fragment fragment = pageEntry != null ? pageEntry.fragment : null;
        // Acts only when the primary page changes, turning off the old fragment's menu and hint
        // before turning on the new one.
        if (fragment != mCurrentPrimary) {
            if (mCurrentPrimary != null) {
                mCurrentPrimary.setMenuVisibility(false);
                mCurrentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously so the fragments exist before the pager continues, and
            // tolerates a commit made after the host's state was saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        PageEntry pageEntry = (PageEntry) object;
        // A view belongs to an entry when it is that entry's fragment root view.
        return pageEntry.fragment.getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        if (mSavedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[mSavedStates.size()];
            mSavedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = mFragments.get(i) != null ? mFragments.get(i).fragment : null;
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                mFragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Both lists are rebuilt from the bundle; keys starting with "f" are parsed back into
        // indexes, and getItemData must already answer for those indexes.
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            mSavedStates.clear();
            mFragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    mSavedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith("f")) {
                    int position = Integer.parseInt(key.substring(1));
                    Fragment f = mFragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (mFragments.size() <= position) {
                            mFragments.add(null);
                        }
                        // Restored fragments start with their menu hidden; the user-visible hint
                        // is not reset here.
                        f.setMenuVisibility(false);
                        PageEntry<T> entry = new PageEntry<T>(f, getItemData(position), position);
                        mFragments.set(position, entry);
                    } else {
                        Log.w(TAG, "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every call marks the list for rebuilding. The entry is found by indexOf; PageEntry does
        // not override equals, so this matches by identity.
        mNeedsRefresh = true;

        PageEntry<T> entry = (PageEntry<T>) object;
        int fPosition = mFragments.indexOf(entry);
        if (fPosition >= 0) {
            T oldData = entry.item;
            // Example: data [A,B,C] becomes [B,C]. The page at index 2 holding C is past the new
            // count of 2, and findItemPosition(C) returns 1, so its entry moves to 1. The page at
            // index 0 holding A compares A with B, is not found, and gets POSITION_NONE.
            if (fPosition >= getCount()) {
                PageEntry pageEntry = mFragments.get(fPosition);
                int position = findItemPosition(oldData);
                if (position < 0) {
                    position = POSITION_NONE;
                } else if (pageEntry != null) {
                    pageEntry.position = position;
                }
                return position;
            }
            T newData = getItemData(fPosition);
            if (isSameItem(oldData, newData)) {
                return POSITION_UNCHANGED;
            } else {
                PageEntry pageEntry = mFragments.get(fPosition);
                int position = findItemPosition(oldData);
                if (position < 0) {
                    position = POSITION_NONE;
                } else if (pageEntry != null) {
                    pageEntry.position = position;
                }
                return position;
            }
        }

        // An entry not in the list is reported unchanged.
        return POSITION_UNCHANGED;
    }

    @Override
    public void notifyDataSetChanged() {
        // The super call runs first so the pager's getItemPosition calls update entry positions
        // before the list is rebuilt from them.
        super.notifyDataSetChanged();
        rebuildFragmentList();
    }
}
