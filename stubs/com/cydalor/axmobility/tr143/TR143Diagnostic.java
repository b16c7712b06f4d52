/* Stand-in for the network-measurement engine's TR-143 diagnostic (not served by any registry). */
package com.cydalor.axmobility.tr143;

public abstract class TR143Diagnostic {
}
