package ks.sdk.common.utils.lahm;

/**
 * Interface to load a library.
 */
public interface LibLoader {
    /**
     * Load the dynamic shared object with the given library name.
     *
     * @param library to load.
     * @throws UnsatisfiedLinkError If the library could not be loaded.
     * @throws SecurityException    The library cannot be loaded due to a security reason (for
     *                              example, missing permissions).
     */
    void loadLibrary(String library) throws UnsatisfiedLinkError, SecurityException;
}
