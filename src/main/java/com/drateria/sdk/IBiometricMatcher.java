package com.drateria.sdk;

import com.drateria.sdk.model.domain.BiometricsResult;

import java.io.IOException;

/**
 * Matches a capture's probe outside the capture activity.
 */
public interface IBiometricMatcher {
    boolean matchBiometrics(BiometricsResult<?> result) throws IOException;
}
