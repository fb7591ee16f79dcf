// Stand-in for the Neusoft SSP SDK's Handle, not served: a reference to one typed value built by
// SSPProtocol. An address of 0 means nothing was parsed.
package com.neusoft.ssp.protocol;

public class Handle {
    final Object value;
    private final long address;

    Handle(Object value, long address) {
        this.value = value;
        this.address = value == null ? 0 : address;
    }

    public long getAddress() {
        return address;
    }
}
