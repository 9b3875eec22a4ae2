/*
 * Holds only the UpdateState enum with its two values, Refresh and LoadMore.
 */
package com.zalroro.baselibrary.base

abstract class VBBaseListActivity {

    enum class UpdateState {
        Refresh, LoadMore
    }
}
