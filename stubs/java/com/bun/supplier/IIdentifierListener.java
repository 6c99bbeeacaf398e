package com.bun.supplier;

/**
 * STAND-IN for the MSA device-identifier SDK (not served by any registry): the answer callback.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
