// Stand-in for the reader and the tag in front of it (a device, not to be had here): one tag whose
// memory banks live in memory. writeArea stores the words it is given, readArea reports the words
// the bank holds; a blank tag reads as zeros.
package com.speedata.libuhf;

import java.util.Arrays;

public final class MemoryTag {
    /** Gen2 error code for an access past the end of a bank. */
    public static final int MEMORY_OVERRUN = 3;
    public static final int NOT_OPENED = -1;
    public static final int BANK_WORDS = 256;

    /** What the next openDev returns; a test sets a non-zero code to make the reader fail. */
    public static volatile int openResult = 0;

    private static final byte[][] banks = new byte[4][BANK_WORDS * 2];

    private MemoryTag() {
    }

    static synchronized int check(int bank, int address, int words) {
        if (bank < 0 || bank >= banks.length || address < 0 || words < 0 || address + words > BANK_WORDS) {
            return MEMORY_OVERRUN;
        }
        return 0;
    }

    static final class Service implements IUHFService {
        private boolean opened;
        private OnReadListener listener;

        @Override
        public int openDev() {
            int result = openResult;
            opened = result == 0;
            return result;
        }

        @Override
        public void closeDev() {
            opened = false;
        }

        @Override
        public int setAntennaPower(int power) {
            return opened ? 0 : NOT_OPENED;
        }

        @Override
        public void setOnReadListener(OnReadListener listener) {
            this.listener = listener;
        }

        @Override
        public int readArea(int bank, int address, int words, String password) {
            if (!opened) {
                return NOT_OPENED;
            }
            int status = check(bank, address, words);
            if (status != 0) {
                return status;
            }
            byte[] data;
            synchronized (MemoryTag.class) {
                data = Arrays.copyOfRange(banks[bank], address * 2, (address + words) * 2);
            }
            if (listener != null) {
                listener.onRead(new ReadResult(data, 0));
            }
            return 0;
        }

        @Override
        public int writeArea(int bank, int address, int words, String password, byte[] data) {
            if (!opened) {
                return NOT_OPENED;
            }
            int status = check(bank, address, words);
            if (status != 0 || data.length < words * 2) {
                return status != 0 ? status : MEMORY_OVERRUN;
            }
            synchronized (MemoryTag.class) {
                System.arraycopy(data, 0, banks[bank], address * 2, words * 2);
            }
            return 0;
        }
    }
}
