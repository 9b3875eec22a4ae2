/*
 * Tests the baselibrary list base through SerialListFragment, a VBBaseListFragment whose layout
 * ListBinding builds in code and whose data comes from a fixed list of pages. Each test adds the
 * fragment to a FragmentActivity and waits for the adapter to fill. It then checks the item count,
 * whether endless loading is still on, and the pages requested. Further tests bind an ItemRead
 * row, inflate the fragment-container layout and check the safe click listener.
 */
package com.zalroro.baselibrary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.hl.uhf.databinding.ItemReadBinding
import com.hl.uhf.AppTestRunner
import com.hl.uhf.pause
import com.hl.uhf.views.items.ItemRead
import com.hl.uhf.waitUntil
import com.zalroro.baselibrary.base.VBBaseListActivity
import com.zalroro.baselibrary.base.VBBaseListFragment
import com.zalroro.baselibrary.databinding.ActivityFragmentContainerBinding
import com.zalroro.baselibrary.listener.setSafeOnClickListener
import com.zalroro.baselibrary.view.EmptyView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The list layout a caller of VBBaseListFragment brings, built in code. */
class ListBinding(context: Context) : ViewBinding {
    private val root = FrameLayout(context)

    /**
     * Each view takes its id from the library's R class, and the empty view is a sibling of the
     * SwipeRefreshLayout, not inside it.
     */
    init {
        val swipe = SwipeRefreshLayout(context).apply { id = R.id.swipeRefreshLayout }
        swipe.addView(RecyclerView(context).apply { id = R.id.recycler_view })
        root.addView(swipe)
        root.addView(EmptyView(context).apply { id = R.id.list_empty_view })
    }

    override fun getRoot(): View = root
}

/** A caller's list: pages of strings shown as ItemRead rows, three to a page. */
class SerialListFragment(private val pages: List<List<String>>) :
    VBBaseListFragment<String, ListBinding>({ inflater, _, _ -> ListBinding(inflater.context) }) {
    // Pages asked for and labels clicked, in order, for the tests to check.
    val requested = ArrayList<Int>()
    val clicked = ArrayList<String>()
    val list get() = adapter

    override fun getDatas(rushState: VBBaseListActivity.UpdateState, curPage: Int): Observable<List<String>> {
        requested += curPage
        // curPage starts at 1, so page 1 is pages[0]; a page past the end returns an empty list,
        // for example curPage 3 of two pages.
        return Observable.just(pages.getOrElse(curPage - 1) { emptyList() })
    }

    override fun getItem(model: String): IFlexible<*> = ItemRead(model, "v$model")

    // With a page size of 3, a page of fewer than three items is what ends endless loading in the
    // tests below.
    override fun getPageSize() = 3

    override fun onItemClick(item: IFlexible<*>, position: Int): Boolean {
        clicked += (item as ItemRead).label
        return true
    }

}

@RunWith(AppTestRunner::class)
class BaseLibraryTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun showList(vararg pages: List<String>): SerialListFragment {
        val fragment = SerialListFragment(pages.toList())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun aFullPageKeepsEndlessLoadingOnAndAShortPageEndsIt() {
        val fragment = showList(listOf("a", "b", "c"), listOf("d"))
        // Page 1 holds 3 items, a full page, so page 2 is requested; its single item makes a short
        // page, so loading stops at 4 items after requests 1 and 2.
        waitUntil { fragment.list.mainItemCount == 4 && !fragment.list.isEndlessScrollEnabled }
        assertEquals(listOf(1, 2), fragment.requested)
    }

    @Test
    fun aShortFirstPageEndsEndlessLoading() {
        val fragment = showList(listOf("a"))
        waitUntil { fragment.list.mainItemCount == 1 && !fragment.list.isEndlessScrollEnabled }
        assertEquals(listOf(1), fragment.requested)
    }

    @Test
    fun anEmptyRefreshShowsTheEmptyView() {
        val fragment = showList(emptyList())
        val empty = fragment.requireView().findViewById<View>(R.id.list_empty_view)!!
        waitUntil { fragment.list.isEmpty && empty.visibility == View.VISIBLE }
    }

    @Test
    fun aRowClickReachesOnItemClick() {
        val fragment = showList(listOf("a", "b"))
        waitUntil { fragment.list.mainItemCount == 2 }
        pause()
        // The View-and-position overload is called directly; it must find row 1, "b", and pass it
        // to the overridden onItemClick, after a pause so the click is not dropped as too soon.
        fragment.onItemClick(View(activity), 1)
        assertEquals(listOf("b"), fragment.clicked)
    }

    @Test
    fun itemReadBindsItsLabelAndValue() {
        val view = LayoutInflater.from(activity).inflate(com.hl.uhf.R.layout.item_read, null)
        val item = ItemRead("Pmax", "415.52W")
        val adapter = FlexibleAdapter<IFlexible<*>>(listOf(item))
        val holder = item.createViewHolder(view, adapter)
        item.bindViewHolder(adapter, holder, 0, mutableListOf())
        val binding = ItemReadBinding.bind(view)
        assertEquals(listOf("Pmax", "415.52W"), listOf(binding.tvLabel.text.toString(), binding.tvValue.text.toString()))
    }

    @Test
    fun theFragmentContainerLayoutBinds() {
        val binding = ActivityFragmentContainerBinding.inflate(LayoutInflater.from(activity))
        assertTrue(binding.root is LinearLayout)
        // The title bar and the fragment container must be direct children of the root.
        assertEquals(binding.root, binding.titleBar.parent)
        assertEquals(binding.root, binding.flFragmentContainerView.parent)
    }

    @Test
    fun aSafeClickListenerDropsASecondClickInsideTheInterval() {
        var clicks = 0
        val button = Button(activity).apply { setSafeOnClickListener { clicks++ } }
        pause()
        button.performClick()
        // The second click comes at the same clock time, inside the interval, and is dropped;
        // after another pause a third click counts.
        button.performClick()
        assertEquals(1, clicks)
        pause()
        button.performClick()
        assertEquals(2, clicks)
    }
}
