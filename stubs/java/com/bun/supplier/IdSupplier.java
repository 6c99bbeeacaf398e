package com.bun.supplier;

/**
 * STAND-IN for the MSA device-identifier SDK (not served by any registry): the identifiers.
 */
public interface IdSupplier {

    String getOAID();
}
