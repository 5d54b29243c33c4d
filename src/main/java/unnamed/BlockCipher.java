package unnamed;

/** A cipher step that moves its own state forward on each call. */
interface BlockCipher {
    void process(byte[] a, byte[] b);
}
