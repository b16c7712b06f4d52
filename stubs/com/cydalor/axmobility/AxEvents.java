/* Stand-in for the network-measurement engine's event listeners (not served by any registry). */
package com.cydalor.axmobility;

import com.cydalor.axmobility.events.TR143Events;

public class AxEvents {
    private final TR143Events tr143Events;

    private AxEvents(TR143Events tr143Events) {
        this.tr143Events = tr143Events;
    }

    public TR143Events getTR143Events() {
        return tr143Events;
    }

    public static class Builder {
        private TR143Events tr143Events;

        public Builder withTR143Events(TR143Events tr143Events) {
            this.tr143Events = tr143Events;
            return this;
        }

        public AxEvents build() {
            return new AxEvents(tr143Events);
        }
    }
}
