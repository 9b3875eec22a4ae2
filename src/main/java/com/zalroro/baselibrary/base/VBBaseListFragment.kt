/*
 * A base fragment that shows a paged list of M models in a FlexibleAdapter, with swipe-to-refresh,
 * endless scrolling and an empty view. iniView sets up the swipe layout, recycler view, adapter
 * and empty view in that order, because the empty-view helper attaches to an adapter that must
 * already exist. Both refresh and load-more call the subclass's getDatas, observe on the main
 * thread, and pass the results to addToListView, which turns each model into a row through
 * getItem. The isRefreshing flag is cleared only in the refresh stream's doFinally, so autoRefresh
 * cannot start a second refresh while one is still running.
 */
package com.zalroro.baselibrary.base

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.zalroro.baselibrary.R
import com.zalroro.baselibrary.http.observer.DataObserver
import com.zalroro.baselibrary.items.ProgressItem
import com.zalroro.baselibrary.view.EmptyView
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.helpers.EmptyViewHelper
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class VBBaseListFragment<M, VB: ViewBinding>(inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) : VBBaseFragment<VB>(inflate),
    FlexibleAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, FlexibleAdapter.EndlessScrollListener{

    /**
     * The minimum gap in milliseconds between accepted clicks, compared with
     * SystemClock.elapsedRealtime in isSafeClick.
     */
    protected var DEFAULTINTERVAL = 1000
    private var mLastClickTime: Long = 0L

    /**
     * The progress row is created lazily by getProgressItem, and onLoadMoreItemClick reads its
     * status.
     */
    protected var mProgressItem: IFlexible<*>? = null

    protected lateinit var recyclerView: RecyclerView
    protected lateinit var adapter: FlexibleAdapter<IFlexible<*>>

    private var isRefreshing = false

    protected var swipeRefreshLayout: SwipeRefreshLayout? = null

    protected var mEmptyView: EmptyView? = null

    override fun iniView(view: View) {
        initSwipeRefreshView(view)
        initRecyclerView(view)
        initApater()
        initEmptyView(view)
    }

    /**
     * A subclass that overrides this to return null leaves endless scrolling off, because
     * initApater only attaches the listener when an item is returned.
     */
    protected open fun getProgressItem(): IFlexible<*>? {
        if (mProgressItem == null) {
            mProgressItem = ProgressItem()
        }
        return mProgressItem
    }

    protected open fun initSwipeRefreshView(view: View) {
        // findViewById returns null when the layout has no such view, so the nullable field then
        // leaves the refresh spinner and its listener unset.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setEnabled(true)
    }

    protected open fun initRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        val mLayoutManager = SmoothScrollLinearLayoutManager(requireContext())
        recyclerView.layoutManager = mLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    protected open fun initApater() {
        // The adapter starts with no items and sends row clicks back to this fragment's
        // onItemClick.
        adapter = FlexibleAdapter<IFlexible<*>>(null, this)
        val mProgressItem = getProgressItem()
        if (mProgressItem != null) {
            // The endless page size comes from getPageSize, so subclasses that change the page
            // size also change when the adapter asks for more.
            adapter.setEndlessScrollListener(this, mProgressItem).setEndlessPageSize(getPageSize())
                .setTopEndless(false) //开启滚动loadmore
        }
        adapter.mode = SelectableAdapter.Mode.IDLE
        recyclerView.adapter = adapter
    }

    protected open fun initEmptyView(view: View) {
        mEmptyView = view.findViewById(R.id.list_empty_view)
        mEmptyView?.let {
            // Here -1 means "keep EmptyView's default layout".
            if(getEmptyLayoutResource() != -1) {
                it.setLayoutResource(getEmptyLayoutResource())
            }
            EmptyViewHelper.create(adapter, it, null)
        }
    }

    override fun iniListener() {
        swipeRefreshLayout?.setOnRefreshListener(this)
    }

    override fun iniData() {
        // The first load waits until the fragment is resumed.
        lifecycleScope.launchWhenResumed {
            autoRefresh()
        }
    }

    /**
     * 外部调用刷新
     */
    protected fun autoRefresh() {
        if (isRefreshing) return
        swipeRefreshLayout?.isRefreshing = true
        isRefreshing = true
        onRefresh()
    }

    /**
     * With the 1000 ms default, a click at 5000 is accepted, one at 5600 is rejected, and one at
     * 6100 is accepted, because rejected clicks do not move mLastClickTime.
     */
    protected fun isSafeClick(): Boolean {
        val currentTimeMillis = SystemClock.elapsedRealtime()
        if (currentTimeMillis - mLastClickTime < DEFAULTINTERVAL) {
            return false
        }
        mLastClickTime = currentTimeMillis
        return true
    }

    override fun onItemClick(view: View, position: Int): Boolean {
        if (!isSafeClick()) {
            return false
        }
        val item = adapter.getItem(position) ?: return false
        // A tap on the progress row retries loading more instead of reaching the subclass.
        if (item is ProgressItem) {
            onLoadMoreItemClick()
            return false
        }
        // A click on the whole row has no id, while a click on a child view carries that view's id.
        return if (view.id == View.NO_ID) {
            onItemClick(item, position)
        } else {
            onSubItemClick(item, view, position)
        }
    }

    protected open fun onSubItemClick(item: IFlexible<*>, view: View, position: Int): Boolean {
        return false
    }

    protected open fun onItemClick(item: IFlexible<*>,position: Int): Boolean {
        return false
    }

    protected fun onLoadMoreItemClick() {
        mProgressItem?.let {
            if (it is ProgressItem) {
                if (it.status == ProgressItem.StatusEnum.ON_ERROR) {
                    // onLoadMore requests currentPage + 1, so a retry asks again for the page that
                    // failed.
                    onLoadMore(adapter.mainItemCount - 1, adapter.endlessCurrentPage)
                }
            }
        }
    }

    override fun onRefresh() {
        // A refresh always asks for page 1, so getDatas receives page numbers that start at 1.
        getDatas(VBBaseListActivity.UpdateState.Refresh, 1)
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .compose(DataTransformer(this, null, false))
            .doFinally {
                swipeRefreshLayout?.isRefreshing = false
                isRefreshing = false
            }
            .subscribe(object : DataObserver<List<M>>(requireContext()) {
                override fun handleSuccess(t: List<M>) {
                    addToListView(VBBaseListActivity.UpdateState.Refresh, t)
                }
            })
    }

    override fun noMoreLoad(newItemsSize: Int) {}

    override fun onLoadMore(lastPosition: Int, currentPage: Int) {
        // There is no doFinally here, so loading more never touches the refresh flag or spinner.
        getDatas(VBBaseListActivity.UpdateState.LoadMore, currentPage + 1)
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .compose(DataTransformer(this, null, false))
            .subscribe(object :DataObserver<List<M>>(requireContext()){
                override fun handleSuccess(t: List<M>) {
                    addToListView(VBBaseListActivity.UpdateState.LoadMore, t)
                }
            })
    }

    protected open fun addToListView(rushState: VBBaseListActivity.UpdateState, datas: List<M>) {
        // An empty refresh clears the list and ends endless loading, which lets the empty view
        // show.
        if (rushState == VBBaseListActivity.UpdateState.Refresh && datas.isEmpty()) {
            adapter.updateDataSet(null)
            adapter.onLoadMoreComplete(null)
            return
        }

        val items = ArrayList<IFlexible<*>?>()
        for (model in datas) {
            items.add(getItem(model))
        }

        if (rushState == VBBaseListActivity.UpdateState.Refresh) {
            adapter.updateDataSet(items)
            // Fewer rows than a page means this is the last page: with a page size of 20, 12 items
            // stop endless loading, while 20 items reattach the progress row so scrolling loads
            // page 2.
            if (items.size < getPageSize()) {
                adapter.onLoadMoreComplete(null)
            } else {
                adapter.setEndlessProgressItem(getProgressItem())
            }
        } else if (rushState == VBBaseListActivity.UpdateState.LoadMore) {
            // The new page is appended and the loading state ends.
            adapter.onLoadMoreComplete(items, -1L)
        }
    }

    protected abstract fun getDatas(rushState: VBBaseListActivity.UpdateState, curPage: Int): Observable<List<M>>

    protected abstract fun getItem(model: M): IFlexible<*>

    /**
     * This value is used both as the adapter's endless page size and as the threshold in
     * addToListView for the last page.
     */
    open fun getPageSize(): Int {
        return 20
    }

    protected open fun getEmptyLayoutResource(): Int {
        return -1
    }
}
