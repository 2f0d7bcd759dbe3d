/*
 * Maps sample-ad records between database cursors and ContentValues. fromCursor reads a SampleAd
 * from six fixed column positions, and toContentValues writes the same six fields under short
 * column keys.
 */
package p.haeg.mediation;

import android.content.ContentValues;
import android.database.Cursor;

import com.mibefen.sdk.engine.features.samplead.SampleAd;

public class SampleAdCursorMapper extends CursorMapper<SampleAd> {

    @Override
    public SampleAd fromCursor(Cursor cursor) {
        // The count check only rejects a null or empty cursor. The cursor is not moved, so the
        // caller must position it on a row first.
        if (cursor != null && cursor.getCount() >= 1) {
            SampleAd sampleAd = new SampleAd();
            // Column 0 is skipped, and columns 1 to 6 map in order to creative id, network,
            // format, presentation format, format class and timestamp.
            sampleAd.setCreativeId(cursor.getString(1));
            sampleAd.setAdNetwork(cursor.getInt(2));
            sampleAd.setAdFormat(cursor.getInt(3));
            sampleAd.setPresentationAdFormat(cursor.getInt(4));
            sampleAd.setAdFormatClass(cursor.getInt(5));
            sampleAd.setSampleTimestamp(cursor.getLong(6));
            return sampleAd;
        }
        return null;
    }

    public ContentValues toContentValues(SampleAd sampleAd) {
        ContentValues values = new ContentValues();
        // A null sample gives an empty ContentValues, not null.
        if (sampleAd == null) {
            return values;
        }

        values.put("cid", sampleAd.getCreativeId());
        values.put("adnid", sampleAd.getAdNetwork());
        values.put("adf", sampleAd.getAdFormat());
        values.put("adfp", sampleAd.getPresentationAdFormat());
        values.put("adfc", sampleAd.getAdFormatClass());
        values.put("sample_time", sampleAd.getSampleTimestamp());

        return values;
    }

}
