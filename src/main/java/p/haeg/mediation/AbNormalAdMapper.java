/*
 * Converts AggAbNormalAd records to and from database rows. fromCursor reads the cursor's current
 * row by column position, and toContentValues writes the same nine fields under named columns for
 * an insert or update.
 */
package p.haeg.mediation;

import android.content.ContentValues;
import android.database.Cursor;

import com.mibefen.sdk.engine.features.abnormalads.AggAbNormalAd;

public class AbNormalAdMapper extends CursorMapper<AggAbNormalAd> {

    @Override
    public AggAbNormalAd fromCursor(Cursor cursor) {
        // A null or empty cursor yields null. The cursor is never moved here, so the caller must
        // already have placed it on a row.
        if (cursor == null || cursor.getCount() < 1) {
            return null;
        }

        // Column 0 is never read; indexes 1 to 9 must follow the column order of the queried
        // table.
        AggAbNormalAd aggAbNormalAd = new AggAbNormalAd();
        aggAbNormalAd.setGUuid(cursor.getString(1));
        aggAbNormalAd.setCid(cursor.getString(2));
        aggAbNormalAd.setUid(cursor.getString(3));
        aggAbNormalAd.setAdt(cursor.getInt(4));
        aggAbNormalAd.setAdf(cursor.getInt(5));
        aggAbNormalAd.setAdfc(cursor.getInt(6));
        aggAbNormalAd.setNumberOfAds(cursor.getInt(7));
        aggAbNormalAd.setPreviousSeen(cursor.getLong(8));
        aggAbNormalAd.setLastSeen(cursor.getLong(9));

        return aggAbNormalAd;
    }

    public ContentValues toContentValues(AggAbNormalAd aggAbNormalAd) {
        ContentValues contentValues = new ContentValues();
        // A null record gives empty values rather than null.
        if (aggAbNormalAd == null) {
            return contentValues;
        }
        contentValues.put("guuid", aggAbNormalAd.getGUuid());
        contentValues.put("cid", aggAbNormalAd.getCid());
        contentValues.put("uid", aggAbNormalAd.getUid());
        contentValues.put("adt", aggAbNormalAd.getAdt());
        contentValues.put("adf", aggAbNormalAd.getAdf());
        contentValues.put("adfc", aggAbNormalAd.getAdfc());
        // The number of ads is stored under the ads column.
        contentValues.put("ads", aggAbNormalAd.getNumberOfAds());
        contentValues.put("prev_seen", aggAbNormalAd.getPreviousSeen());
        contentValues.put("last_seen", aggAbNormalAd.getLastSeen());

        return contentValues;
    }

}
