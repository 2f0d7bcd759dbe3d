/*
 * Static helpers for a hash table made of CachedAdData.Node buckets: a resize that doubles the
 * bucket array, and a shared comparator. resize handles each non-empty bucket in two passes. The
 * first pass counts the nodes bound for the lower and upper halves. The second pass routes the
 * nodes into two chains that become the buckets at j and oldCap + j.
 */
package io.privonor.wave

abstract class HashTables {
    companion object {
        /**
         * Casts the first argument to Comparable. A non-comparable key throws ClassCastException,
         * and a null second argument throws NullPointerException.
         */
        private val comparator = Comparator<Any> { o1, o2 ->
            (o1 as Comparable<Any>).compareTo(o2!!)
        }

        // Doubles the table, splitting each bucket into a low and a high bucket by the hash bit of the old size
        fun resize(oldTable: Array<CachedAdData.Node?>): Array<CachedAdData.Node?> {
            val oldCap = oldTable.size
            val newCap = oldCap * 2
            val newTable = arrayOfNulls<CachedAdData.Node>(newCap)
            val stack = NodeStack()
            val lo = NodeChain()
            val hi = NodeChain()
            for (j in 0 until oldCap) {
                val startNode = oldTable[j]
                if (startNode != null) {
                    stack.push(startNode)
                    var loCount = 0
                    var hiCount = 0
                    var node: CachedAdData.Node? = stack.pop()
                    while (node != null) {
                        val next = node
                        val hashCode = next.hash
                        // With oldCap 16, hash 37 has the 16 bit clear and stays at index 5. Hash
                        // 21 has it set and moves to 5 + 16 = 21. This split matches hash mod
                        // newCap only when the capacity is a power of two.
                        if ((hashCode and oldCap) != 0) {
                            hiCount++
                        } else {
                            loCount++
                        }
                        node = stack.pop()
                    }
                    // The counts are set on the chains before the second pass adds nodes to them.
                    lo.setCount(loCount)
                    hi.setCount(hiCount)
                    stack.push(startNode)
                    node = stack.pop()
                    while (node != null) {
                        val next2 = node
                        val hashCode2 = next2.hash
                        if ((hashCode2 and oldCap) == 0) {
                            lo.add(next2)
                        } else {
                            hi.add(next2)
                        }
                        node = stack.pop()
                    }
                    // A half that received no nodes leaves its slot null instead of an empty
                    // chain.
                    newTable[j] = if (loCount > 0) lo.build() else null
                    newTable[oldCap + j] = if (hiCount > 0) hi.build() else null
                }
            }
            return newTable
        }

        fun getComparator() = comparator
    }
}
