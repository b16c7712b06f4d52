/* Stand-in for the network-measurement engine's TCP echo diagnostic (not served by any registry). */
package com.cydalor.axmobility.tr143;

public class TCPDiagnostic extends TR143Diagnostic {
    private final double averageResponseTime;

    public TCPDiagnostic(double averageResponseTime) {
        this.averageResponseTime = averageResponseTime;
    }

    public double getAverageResponseTime() {
        return averageResponseTime;
    }
}
