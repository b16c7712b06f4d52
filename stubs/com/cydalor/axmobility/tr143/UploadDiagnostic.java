/* Stand-in for the network-measurement engine's upload diagnostic (not served by any registry). */
package com.cydalor.axmobility.tr143;

public class UploadDiagnostic extends TR143Diagnostic {
    private final double averageSpeed;

    public UploadDiagnostic(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }
}
