/*
 * Checks RetryWithDelay as a retryWhen handler on a Completable, counting tries with an
 * AtomicInteger.
 */
package com.hl.uhf

import com.hl.uhf.views.RetryWithDelay
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class RetryWithDelayTest {
    @Test
    fun retriesItsCountThenPassesTheLastErrorOn() {
        val tries = AtomicInteger()
        val error = Completable.defer { Completable.error(IOException("try ${tries.incrementAndGet()}")) }
            .retryWhen(RetryWithDelay(3, 10))
            .blockingGet()
        // RetryWithDelay(3, 10) allows three retries after the first try, so four tries in all,
        // and the fourth try's error comes out.
        assertEquals(4, tries.get())
        assertEquals("try 4", error!!.message)
    }

    @Test
    fun aTryThatSucceedsEndsTheRetries() {
        val tries = AtomicInteger()
        val error = Completable.defer {
            if (tries.incrementAndGet() < 3) Completable.error(IOException()) else Completable.complete()
        }.retryWhen(RetryWithDelay(5, 10)).blockingGet()
        assertTrue(error == null)
        // The third try completes, so no error comes out and the remaining two retries go unused.
        assertEquals(3, tries.get())
    }
}
