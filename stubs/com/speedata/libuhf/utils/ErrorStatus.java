// Stand-in for the reader vendor's UHF SDK (com.speedata.libuhf): texts for the status codes that
// the MemoryTag stand-in returns.
package com.speedata.libuhf.utils;

import android.content.Context;

import com.speedata.libuhf.MemoryTag;

public final class ErrorStatus {
    private ErrorStatus() {
    }

    public static String getErrorStatus(Context context, int status) {
        switch (status) {
            case 0:
                return "成功";
            case MemoryTag.NOT_OPENED:
                return "读写器未打开";
            case MemoryTag.MEMORY_OVERRUN:
                return "标签存储区越界";
            default:
                return "未知错误";
        }
    }
}
