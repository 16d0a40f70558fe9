package com.misarel.android.view.home.presentparty;

/**
 * Helper of the prescription editors. RootpageActivity only declares a field of this type and
 * never calls it, so it has no members.
 */
public class PresentPartyHelper {
}
