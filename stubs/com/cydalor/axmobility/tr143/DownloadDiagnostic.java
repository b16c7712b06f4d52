/* Stand-in for the network-measurement engine's download diagnostic (not served by any registry). */
package com.cydalor.axmobility.tr143;

public class DownloadDiagnostic extends TR143Diagnostic {
    private final double averageSpeed;

    public DownloadDiagnostic(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }
}
