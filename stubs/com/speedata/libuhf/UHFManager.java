// Stand-in for the reader vendor's UHF SDK (com.speedata.libuhf): hands out the reader service,
// here one over the in-memory tag of MemoryTag.
package com.speedata.libuhf;

import android.content.Context;

public final class UHFManager {
    private static IUHFService service;

    private UHFManager() {
    }

    public static synchronized IUHFService getUHFService(Context context) {
        if (service == null) {
            service = new MemoryTag.Service();
        }
        return service;
    }

    public static synchronized void closeUHFService() {
        service = null;
    }
}
