// Replacement of Tiny's batch callback (no registry serves it): the compressed files' paths, in input order.
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    /** On failure outfile is empty and t tells why. */
    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
