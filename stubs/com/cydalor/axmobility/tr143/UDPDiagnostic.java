/* Stand-in for the network-measurement engine's UDP echo diagnostic (not served by any registry). */
package com.cydalor.axmobility.tr143;

public class UDPDiagnostic extends TR143Diagnostic {
    private final double averageResponseTime;

    public UDPDiagnostic(double averageResponseTime) {
        this.averageResponseTime = averageResponseTime;
    }

    public double getAverageResponseTime() {
        return averageResponseTime;
    }
}
