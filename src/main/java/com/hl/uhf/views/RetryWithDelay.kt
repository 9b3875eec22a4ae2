package com.hl.uhf.views

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: re-subscribes after an error, waiting retryDelayMillis, at most maxRetries times,
 * then passes the last error on.
 */
class RetryWithDelay(private val maxRetries: Int, private val retryDelayMillis: Long) :
    Function<Flowable<Throwable>, Publisher<*>> {
    private var retryCount = 0

    override fun apply(errors: Flowable<Throwable>): Publisher<*> {
        return errors.flatMap { error ->
            if (++retryCount <= maxRetries) {
                Flowable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
            } else {
                Flowable.error<Long>(error)
            }
        }
    }
}
