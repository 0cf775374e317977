/*
 * Utility with a static query for the free bytes on the partition holding the device's data
 * directory.
 */
package app.ui;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public abstract class StorageUtils {
    private static final DecimalFormat INTEGER_FORMAT = new DecimalFormat("#0");
    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("#0.#");

    public static long getAvailableStorage() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        // The multiplication is done in long, so 1,000 blocks of 4,096 bytes give 4,096,000 bytes.
        return availableBlocks * blockSize;
    }
}
