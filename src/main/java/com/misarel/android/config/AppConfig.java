package com.misarel.android.config;

/**
 * Another name for StoragePaths: AppConfig.authToken is StoragePaths.authToken itself.
 */
public class AppConfig extends StoragePaths {
}
