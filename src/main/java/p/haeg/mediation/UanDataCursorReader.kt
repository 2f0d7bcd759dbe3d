/*
 * Maps one UAN row between a database Cursor and ContentValues. fromCursor reads the row the
 * cursor currently points at, by column position. Text sits in columns 0 to 6, the flags in 7 to
 * 9, quantity in 10, the formats in 11 and 12, and the timestamp in 13. toContentValues writes the
 * same fields under short keys. The caller must move the cursor onto a row first, since reads at
 * an unpositioned cursor throw.
 */
package p.haeg.mediation

import android.content.ContentValues
import android.database.Cursor
import com.mibefen.sdk.engine.features.uan.UANData
import com.mibefen.sdk.engine.features.uan.UANFailureReason

class UanDataCursorReader : CursorMapper<UANData>() {

    override fun fromCursor(cursor: Cursor?): UANData? {

        // A null or empty cursor gives null.
        return if (cursor != null && cursor.count >= 1) {
            val failureReason = cursor.getString(0)
            val adNetworkVersion = cursor.getString(4)
            val adNetwork = cursor.getString(3)
            val mediationVersion = cursor.getString(2)
            val mediation = cursor.getString(1)
            val description = cursor.getString(5)
            val ahSdkSupportedRange = cursor.getString(6)
            // Only the integer 1 reads as true; 0, 2 and any other value read as false.
            val isFreshInstall =
                cursor.getInt(7) == 1
            val isInitDone = cursor.getInt(8) == 1
            val isConfigLoaded =
                cursor.getInt(9) == 1
            val quantity = cursor.getInt(10)
            val adFormat = cursor.getInt(11)
            val presentationAdFormat = cursor.getInt(12)
            val timestamp = cursor.getLong(13)

            // Mediation and network ids are stored as text and parsed back: "12" gives 12, while
            // non-numeric text such as "abc" gives -1.
            UANData(
                quantity,
                failureReason = UANFailureReason.fromString(failureReason),
                description,
                mediation = mediation.toIntOrNull() ?: -1,
                mediationVersion,
                adNetwork = adNetwork.toIntOrNull() ?: -1,
                adNetworkVersion,
                ahSDKSupportRange = ahSdkSupportedRange,
                isFreshInstall = isFreshInstall,
                isInitDone = isInitDone,
                isConfigLoaded = isConfigLoaded,
                adFormat = adFormat,
                presentationAdFormat = presentationAdFormat,
                timestamp = timestamp
            )
        } else {
            null
        }
    }

    override fun toContentValues(entry: UANData?): ContentValues {
        val contentValues = ContentValues()
        // A null entry yields empty ContentValues.
        entry ?: return contentValues

        contentValues.put(
            "fr",
            entry.failureReason?.toString() ?: ""
        )
        // The ids are written as text, so -1 is stored as "-1", and fromCursor's toIntOrNull
        // parses it back to -1.
        contentValues.put(
            "me",
            entry.mediation.toString()
        )
        contentValues.put(
            "me_ver",
            entry.mediationVersion
        )
        contentValues.put(
            "an",
            entry.adNetwork.toString()
        )
        contentValues.put(
            "an_ver",
            entry.adNetworkVersion
        )
        contentValues.put(
            "desc",
            entry.description
        )
        contentValues.put(
            "ah_sr",
            entry.ahSDKSupportRange
        )
        // The booleans go in as they are, while fromCursor reads these columns back as integers
        // and treats only 1 as true.
        contentValues.put(
            "i_f",
            entry.isFreshInstall
        )
        contentValues.put(
            "i_d",
            entry.isInitDone
        )
        contentValues.put(
            "c_l",
            entry.isConfigLoaded
        )
        contentValues.put(
            "q",
            entry.quantity
        )
        contentValues.put(
            "a_f",
            entry.adFormat
        )
        contentValues.put(
            "p_a_f",
            entry.presentationAdFormat
        )
        contentValues.put(
            "ts",
            entry.timestamp
        )
        return contentValues
    }
}
