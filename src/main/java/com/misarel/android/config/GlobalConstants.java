package com.misarel.android.config;

/**
 * Another name for StoragePaths: GlobalConstants.authToken is StoragePaths.authToken itself.
 */
public class GlobalConstants extends StoragePaths {
}
