package com.misarel.android.view.home.presentparty;

/**
 * Helper of the patent-medicine editor. ProprietaryActivity only declares a field of this type and
 * never calls it, so it has no members.
 */
public class ProprietaryHelper {
}
