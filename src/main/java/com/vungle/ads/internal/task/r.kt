/*
 * Delays work by uptime: a(jobInfo) records an entry due at SystemClock.uptimeMillis() plus the
 * request's b() delay, then calls a(). When the request's f() is true, pending entries with the
 * same d() tag are dropped first. a() hands every due entry to executor b and posts runnable e on
 * the main-looper Handler for the earliest time still pending. Both methods are @Synchronized on
 * this instance.
 */
package com.vungle.ads.internal.task

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.vungle.ads.internal.executor.j
import com.vungle.ads.internal.util.t
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class r(
        private val a: d,
        executor: j,
        c: h?
) : g {
    private val b: Executor = executor
    private val c: m? = c
    private var f: Long = Long.MAX_VALUE
    /**
     * Copy-on-write, so the loops below can remove entries while iterating over a snapshot.
     */
    private val d: CopyOnWriteArrayList<p_2> = CopyOnWriteArrayList()
    private val e: q = q(WeakReference(this))

    @Synchronized
    override fun a(jobInfo: e) {
        jobInfo.a()?.let {
            val tag = it.d()
            val delay = it.b()
            it.g()
            if (it.f()) {
                // remove all pending job with same tag
                for (jobRequest in d) {
                    if (jobRequest.a()?.d() == tag) {
                        t.a(h, "replacing pending job with new $tag")
                        d.remove(jobRequest)
                    }
                }
            }
            val nextRunTime = SystemClock.uptimeMillis() + delay
            val pendingJob = p_2(nextRunTime, it)
            d.add(pendingJob)
            a()
        }
    }

    @Synchronized
    fun a() {
        val now = SystemClock.uptimeMillis()
        var nextTime = Long.MAX_VALUE
        for (pendingJob in d) {
            if (now >= pendingJob.a) {
                d.remove(pendingJob)
                pendingJob.b?.let {
                    b.execute(f(it, a, this, c))
                }
            } else {
                nextTime = kotlin.math.min(nextTime, pendingJob.a)
            }
        }

        // Posting is skipped when the earliest time is already the one recorded in f. For example,
        // entries due at 1500 and 2000 leave 1500 posted, and a new entry due at 1200 moves the
        // post to 1200.
        if (nextTime != Long.MAX_VALUE && nextTime != f) {
            g.apply {
                removeCallbacks(e)
                postAtTime(e, h, nextTime)
            }
        }

        this.f = nextTime
    }


    companion object {
        private val g = Handler(Looper.getMainLooper())
        private val h = r::class.java.simpleName
    }
}
