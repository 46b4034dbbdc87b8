package com.bun.supplier;

/**
 * A plain stand-in for the MSA OAID SDK's listener: called once the device ids are known.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
