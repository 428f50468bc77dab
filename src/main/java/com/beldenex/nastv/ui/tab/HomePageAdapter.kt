/*
 * Supplies pager pages by instantiating the fragment class named by each TabItem in a shared list,
 * and keeps a weak reference to each page by position. Both getItem and instantiateItem write that
 * cache, so getFragment can find a live page whether the pager created it fresh or the fragment
 * manager restored it. clear empties the list and refreshes the pager.
 */
package com.beldenex.nastv.ui.tab

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.beldenex.nastv.model.TabItem
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

class HomePageAdapter(
    private var context: Context,
    fm: FragmentManager?,
    private var list: MutableList<TabItem>?
) : FragmentPagerAdapter(fm!!) {

    /**
     * Weak references let a cached page be collected once nothing else holds it, and entries are
     * keyed only by position.
     */
    private var weakReferences: MutableMap<Int, WeakReference<Fragment>> = LinkedHashMap()

    fun clear() {
        list!!.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the cached fragment if it is still alive, otherwise creates one and caches it in its
     * place.
     */
    fun createFragment(position: Int): Fragment {
        val weakFragment = weakReferences[position]
        if (weakFragment != null) {
            val fragment = weakFragment.get()
            if (fragment != null) {
                return fragment
            }
        }
        // Creates the fragment from the class name in the item's name, so that name must be a
        // Fragment class; list must be non-null and position in range.
        val fragment: Fragment =
            Fragment.instantiate(context, list!![position].name)
        weakReferences[position] = WeakReference(fragment)
        return fragment
    }

    fun getFragment(position: Int): Fragment? {
        // Null when no page was cached at this position or it has been collected.
        return weakReferences[position]?.get()
    }

    val itemCount: Int
        get() = list!!.size

    override fun getCount(): Int {
        return itemCount
    }

    override fun getItem(position: Int): Fragment {
        return createFragment(position)
    }

    /**
     * A page the pager restores with its fragment manager (after a recreation) skips getItem, so
     * it is cached here too.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        weakReferences[position] = WeakReference(fragment)
        return fragment
    }
}
