/* Stand-in for the network-measurement engine's log levels (not served by any registry). */
package com.cydalor.axmobility.type;

public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR
}
