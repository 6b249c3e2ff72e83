/*
 * Turns a string into a 29×29 grid of dark (true) and light modules for a version 3, level L QR
 * symbol. of() encodes the UTF-8 bytes as 55 data and 15 Reed-Solomon codewords. frame() then
 * draws the function patterns and format bits and marks them in fixed. place() must run after it,
 * since it fills only the cells fixed leaves free.
 */
package com.jalrizo.tv;

import java.nio.charset.StandardCharsets;

/**
 * Minimal QR encoder: version 3, byte mode, error correction level L,
 * mask pattern 0. The Reed-Solomon maths is done here directly.
 */
final class Qr {
    static final int N = 29;                       // version 3

    // Version 3-L capacities: data codewords and ECC codewords.
    private static final int DATA = 55, EC = 15;

    private final boolean[][] on = new boolean[N][N];
    private final boolean[][] fixed = new boolean[N][N];

    /** Module grid (true = dark) encoding {@code text}. */
    static boolean[][] of(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Mode and count take 12 bits, so at most 53 bytes fit in the 55 data codewords.
        if (data.length > DATA - 2) throw new IllegalArgumentException("too long for this QR code");
        Qr q = new Qr();
        q.frame();
        q.place(codewords(data));
        return q.on;
    }

    private static int[] codewords(byte[] data) {
        int[] words = new int[DATA + EC];
        // A one-element array lets bits() advance the shared bit cursor.
        int[] pos = {0};
        bits(words, pos, 4, 4);                    // byte mode
        bits(words, pos, data.length, 8);          // 8-bit char count
        for (byte b : data) bits(words, pos, b & 0xFF, 8);
        pos[0] += Math.min(4, DATA * 8 - pos[0]);  // terminator
        int byteLen = (pos[0] + 7) / 8;
        // Pad bytes alternate 0xEC and 0x11, since 0xEC ^ 0xFD = 0x11 and 0x11 ^ 0xFD = 0xEC.
        for (int pad = 0xEC; byteLen < DATA; byteLen++, pad ^= 0xFD) words[byteLen] = pad;

        // Reed-Solomon ECC over GF(256)/0x11D
        int[] gen = new int[EC];
        gen[EC - 1] = 1;
        int root = 1;
        // Multiplies in (x − 2^r) for r = 0..14; gen keeps the 15 coefficients below the implicit
        // leading 1, highest first.
        for (int r = 0; r < EC; r++) {
            for (int j = 0; j < EC; j++) {
                gen[j] = mul(gen[j], root);
                if (j + 1 < EC) gen[j] ^= gen[j + 1];
            }
            root = mul(root, 0x02);
        }
        int[] ecc = new int[EC];
        // Polynomial division: ecc holds the running remainder, shifted one codeword per data
        // byte.
        for (int i = 0; i < DATA; i++) {
            int factor = words[i] ^ ecc[0];
            System.arraycopy(ecc, 1, ecc, 0, EC - 1);
            ecc[EC - 1] = 0;
            for (int j = 0; j < EC; j++) ecc[j] ^= mul(gen[j], factor);
        }
        System.arraycopy(ecc, 0, words, DATA, EC);
        return words;
    }

    /**
     * Writes the low n bits of value most significant first, e.g. value 4, n 4 at cursor 0 gives
     * buf[0] = 0x40.
     */
    private static void bits(int[] buf, int[] pos, int value, int n) {
        for (int i = n - 1; i >= 0; i--, pos[0]++)
            buf[pos[0] >> 3] |= ((value >> i) & 1) << (7 - (pos[0] & 7));
    }

    private void set(int r, int c, boolean v) { on[r][c] = v; fixed[r][c] = true; }

    private void frame() {
        for (int i = 0; i < N; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        int[][] centers = {{3, 3}, {3, N - 4}, {N - 4, 3}};
        // Finders are drawn after the timing lines and overwrite them; rings at distance 2 and 4
        // stay light.
        for (int[] c : centers)
            for (int dr = -4; dr <= 4; dr++)
                for (int dc = -4; dc <= 4; dc++) {
                    int r = c[0] + dr, k = c[1] + dc;
                    int d = Math.max(Math.abs(dr), Math.abs(dc));
                    if (r >= 0 && r < N && k >= 0 && k < N) set(r, k, d != 2 && d != 4);
                }
        for (int dr = -2; dr <= 2; dr++)
            for (int dc = -2; dc <= 2; dc++) set(22 + dr, 22 + dc, Math.max(Math.abs(dr), Math.abs(dc)) != 1);

        // Format info: ECC L, mask 0
        int format = 0x08, g = 0x537;
        // Builds the 10-bit BCH remainder with generator 0x537; the 0x2000 that follows puts the
        // data bits 01000 back on top.
        for (int i = 0; i < 10; i++) format = (format << 1) ^ ((format >> 9) * g);
        format = (format | 0x2000) ^ 0x5412;
        for (int i = 0; i < 15; i++) {
            boolean b = ((format >> i) & 1) == 1;
            // The first copy skips row 6 and column 6, where the timing lines run.
            if (i < 6) set(i, 8, b); else if (i < 8) set(i + 1, 8, b); else set(8, i == 8 ? 7 : 14 - i, b);
            if (i < 8) set(8, N - 1 - i, b); else set(N - 15 + i, 8, b);
        }
        set(N - 8, 8, true);                       // dark module
    }

    private void place(int[] words) {
        int i = 0;
        for (int right = N - 1; right >= 1; right -= 2) {
            // Column 6 holds vertical timing, so from there on each column pair shifts left by
            // one.
            if (right == 6) right = 5;
            for (int vert = 0; vert < N; vert++)
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    int y = (((right + 1) & 2) == 0) ? N - 1 - vert : vert;
                    if (fixed[y][x]) continue;
                    // Cells past the last codeword get a 0 bit before masking.
                    boolean bit = i < words.length * 8 && ((words[i >> 3] >> (7 - (i & 7))) & 1) == 1;
                    i++;
                    on[y][x] = bit ^ ((x + y) % 2 == 0);   // mask pattern 0
                }
        }
    }

    /**
     * Shift-and-add GF(256) product reduced by 0x11D, e.g. mul(0x80, 0x02) = 0x100 ^ 0x11D = 0x1D.
     */
    private static int mul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--)
            z = (z << 1) ^ ((z >> 7) * 0x11D) ^ (((y >> i) & 1) * x);
        return z;
    }
}
