package com.drateria.sdk.analytics;

/**
 * Destination of the SDK's analytics.
 */
public interface IAnalytics {

    void provide_credentials(String identity, String secret);

    void send(String severity, String subjectId, String message);

    void log_data(byte[] message, String severity, String subjectId, String identifier, String description);

    void log_string(String severity, String subjectId, String identifier, String description);

    void set_log_label(String logLabel);

    void split_log();
}
