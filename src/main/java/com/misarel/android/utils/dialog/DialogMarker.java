/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.misarel.android.utils.dialog;

class DialogMarker {
}
