/*
 * Data record for one address entry: an integer id, an integer level and a name.
 */
package com.misarel.android.widget.addressSelector;

public class AddressItem{
    public int id;
    public int level;
    public String name;
}
