package com.bun.supplier;

/**
 * A plain stand-in for the MSA (移动安全联盟) OAID SDK's id supplier: the device's advertising
 * identifiers. Only the members the app calls.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
