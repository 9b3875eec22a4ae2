// Stand-in for the reader vendor's UHF SDK (com.speedata.libuhf), which drives the handheld's
// reader hardware and is served by no registry. Only the members the app calls; see MemoryTag.
package com.speedata.libuhf;

public interface IUHFService {
    /** 0 when the reader opened. */
    int openDev();

    void closeDev();

    int setAntennaPower(int power);

    /** A successful readArea reports the words it read through this listener. */
    void setOnReadListener(OnReadListener listener);

    int readArea(int bank, int address, int words, String password);

    int writeArea(int bank, int address, int words, String password, byte[] data);

    interface OnReadListener {
        void onRead(ReadResult result);
    }

    final class ReadResult {
        public final byte[] readData;
        public final int status;

        public ReadResult(byte[] readData, int status) {
            this.readData = readData;
            this.status = status;
        }
    }
}
