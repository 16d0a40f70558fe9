/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.misarel.android.utils.dialog;

class DialogStub {
}
