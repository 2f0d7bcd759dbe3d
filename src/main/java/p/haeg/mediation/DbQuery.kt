package p.haeg.mediation

import android.content.ContentValues

/**
 * A query on one of the SDK's tables: the rows whose columns compare (by [operator]) to the values,
 * or those of a raw selection; the values to insert or update; the order and limit of a read.
 */
class DbQuery private constructor(
    val table: String,
    val selection: String?,
    val selectionArgs: Array<String>?,
    val values: ContentValues?,
    val sortOrder: SortOrder?,
    val orderBy: String?,
    val limit: String?
) {
    /**
     * Placeholders take the arguments in order. BETWEEN needs two arguments.
     */
    enum class Operator(val sql: String) { EQUAL("=?"), NOT_EQUAL("!=?"), BETWEEN(" BETWEEN ? AND ?") }

    enum class SortOrder(val sql: String) { ASCENDING("ASC"), DESCENDING("DESC") }

    /** Rows whose columns equal the values; `values` is what insert or update writes. */
    constructor(table: String, columns: Array<String>, args: Array<String>, values: ContentValues? = null) :
        this(table, where(columns, Operator.EQUAL), args, values, null, null, null)

    constructor(
        table: String,
        columns: Array<String>,
        args: Array<String>,
        operator: Operator,
        sortOrder: SortOrder? = null,
        orderBy: String? = null,
        limit: String? = null
    ) : this(table, where(columns, operator), args, null, sortOrder, orderBy, limit)

    constructor(
        table: String,
        selection: StringBuilder,
        args: Array<String>,
        values: ContentValues?,
        sortOrder: SortOrder?,
        orderBy: String?,
        limit: String?
    ) : this(table, selection.toString(), args, values, sortOrder, orderBy, limit)

    /**
     * Without orderBy there is no order. Sort order defaults to ascending, e.g. "ts ASC".
     */
    val order: String? get() = orderBy?.let { "$it ${(sortOrder ?: SortOrder.ASCENDING).sql}" }

    companion object {
        private fun where(columns: Array<String>, operator: Operator): String? = when {
            // No columns means no selection, so every row matches.
            columns.isEmpty() -> null
            // BETWEEN uses only the first column.
            operator == Operator.BETWEEN -> columns.first() + operator.sql
            else -> columns.joinToString(" AND ") { it + operator.sql }
        }
    }
}
