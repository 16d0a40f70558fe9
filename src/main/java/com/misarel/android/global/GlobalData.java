package com.misarel.android.global;

import com.misarel.android.config.StoragePaths;

/**
 * Another name for StoragePaths: GlobalData.cachedAccount and cachedName are the permission
 * dialog texts of StoragePaths itself.
 */
public class GlobalData extends StoragePaths {
}
