/*
 * Declares static native parsers backed by the megaparse library, which the static block loads on
 * class initialization, before any of them can run.
 */
package cn.jalrera.megableparse;

// 适用于C的jni调用工具类
public class MegaParse {

    public static native byte[] parseStage(byte[] txBuff, int StorgeRange);
    public static native ParsedSpoPrBean parseSpoHr(byte[] txBuff, int cfg);
    public static native ParsedSpoPrBean parseSpoHrRange(byte[] txBuff, int cfg, int pssRangeSum, int passLengthDownSum);

    static { //LoadLibrary
        System.loadLibrary("megaparse");
    }

    public static final int VERSION_PARSE_C = 0x19B3;

}
