/*
 * Callback for the NativeLoader fallback in CoolifyExec. Success is ignored. A failure is passed
 * to the crash handler's writeLog with the string Coolfifailure, and any exception from that
 * logging is swallowed.
 */
package com.elravia.coolify.flat;

import com.solvefen.loader.LoadListener;
import com.elravia.coolify.flat.crash.CrashHandler;

final class NativeLoadListener implements LoadListener {
    @Override // com.solvefen.loader.LoadListener
    public final void onSuccess() {
    }

    @Override // com.solvefen.loader.LoadListener
    public final void onFailure(Throwable th) {
        try {
            CrashHandler.getInstance().writeLog(th, false, "Coolfifailure");
        } catch (Exception e) {
        }
    }
}
