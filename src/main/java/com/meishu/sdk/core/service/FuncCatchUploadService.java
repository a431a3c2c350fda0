/*
 * Forwards a caught throwable to UncaughtExceptionProcessor for upload, printing any exception the
 * upload raises so it never reaches the caller, then passes the throwable to debugEnvThrowCatch.
 */
package com.meishu.sdk.core.service;

import com.meishu.sdk.core.exception.UncaughtExceptionProcessor;
import com.meishu.sdk.core.router.service.IFuncCatchUploadService;

public class FuncCatchUploadService implements IFuncCatchUploadService {

    @Override
    public void onCatch(Throwable throwable) {
        try {
            UncaughtExceptionProcessor.uploadFunctionException(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        debugEnvThrowCatch(throwable);
    }

    private static void debugEnvThrowCatch(Throwable throwable) {
    }
}
