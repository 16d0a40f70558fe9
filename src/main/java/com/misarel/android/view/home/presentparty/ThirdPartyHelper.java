package com.misarel.android.view.home.presentparty;

/**
 * Declared as a field type by ThirdPartyActivity, which never calls it, so it has no members.
 */
public class ThirdPartyHelper {
}
