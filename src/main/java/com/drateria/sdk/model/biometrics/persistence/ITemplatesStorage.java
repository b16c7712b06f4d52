/*
 * Contract for keeping one registration's templates as rows of bytes; isEnrolled reports whether
 * any are held, and every write, read or clear may fail with IOException.
 */
package com.drateria.sdk.model.biometrics.persistence;

import java.io.IOException;

/**
 * Enrolled templates of one biometric registration.
 */
public interface ITemplatesStorage {

    boolean isEnrolled();

    void store(byte[][] data) throws IOException;

    /**
     * @return the stored templates, or null when none are stored
     */
    byte[][] restore() throws IOException;

    void clear() throws IOException;
}
