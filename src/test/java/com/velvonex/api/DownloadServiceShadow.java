package com.velvonex.api;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's download cursor answers getInt only for the status; the update screens read the
 * sizes with getInt as on a device, so this hands them a cursor that answers every column.
 */
@Implements(DownloadManager.class)
public class DownloadServiceShadow extends ShadowDownloadManager {

    private static final String[] COLUMNS = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
            DownloadManager.COLUMN_LOCAL_URI};

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Cursor c = super.query(query);
        MatrixCursor rows = new MatrixCursor(COLUMNS);
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            rows.addRow(new Object[]{c.getLong(c.getColumnIndex(COLUMNS[0])), c.getInt(c.getColumnIndex(COLUMNS[1])),
                    c.getLong(c.getColumnIndex(COLUMNS[2])), c.getLong(c.getColumnIndex(COLUMNS[3])),
                    c.getString(c.getColumnIndex(COLUMNS[4]))});
        }
        c.close();
        return rows;
    }
}
