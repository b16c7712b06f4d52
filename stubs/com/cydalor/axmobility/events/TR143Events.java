/* Stand-in for the network-measurement engine's TR-143 listener (not served by any registry). */
package com.cydalor.axmobility.events;

import com.cydalor.axmobility.tr143.TR143Diagnostic;

public interface TR143Events {
    void onBegin(TR143Diagnostic diagnostic);

    void onCompleted(TR143Diagnostic diagnostic);
}
