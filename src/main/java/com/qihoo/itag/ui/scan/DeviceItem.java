/*
 * Holds a scanned tag's address and name. Equality and hashing use the address, and ordering
 * groups items by the last character of the address.
 */
package com.qihoo.itag.ui.scan;

public final class DeviceItem implements Comparable {
    private String address;
    private String name;

    public DeviceItem(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DeviceItem)) {
            return false;
        }
        // Addresses are compared ignoring case, so "aa:01" equals "AA:01".
        return this.address.equalsIgnoreCase(((DeviceItem) obj).address);
    }

    @Override
    public final int hashCode() {
        return this.address.hashCode();
    }

    /**
     * Compares the last characters of both addresses and falls back to full string order only when
     * they match. For example, "..:3A" against "..:1B" gives 'A' - 'B' = -1, so the first sorts
     * earlier. A null address on the other item compares as equal.
     */
    @Override
    public final int compareTo(Object obj) {
        int i;
        char charAt = this.address.charAt(this.address.length() - 1);
        DeviceItem deviceItem = (DeviceItem) obj;
        if (deviceItem.address != null) {
            char charAt2 = deviceItem.address.charAt(deviceItem.address.length() - 1);
            if (charAt == charAt2) {
                i = this.address.compareTo(deviceItem.address);
            } else {
                i = charAt - charAt2;
            }
        } else {
            i = 0;
        }
        return i;
    }
}
