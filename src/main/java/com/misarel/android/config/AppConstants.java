package com.misarel.android.config;

/**
 * Another name for StoragePaths: AppConstants.authToken is StoragePaths.authToken itself.
 */
public class AppConstants extends StoragePaths {
}
