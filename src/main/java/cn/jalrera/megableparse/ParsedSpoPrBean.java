/*
 * Holds one result of the native parsers as public fields that MegaBleParse copies into a JSON
 * reply; toString reports array lengths rather than contents, except handOffArr.
 */
package cn.jalrera.megableparse;

import java.util.Arrays;

public class ParsedSpoPrBean {

    public short[] spoArr;
    /**
     * Java bytes are signed, so MegaBleParse reads each entry with & 0xFF, turning a stored -1
     * into 255.
     */
    public byte[] prArr;
    /**
     * MegaBleParse treats zero or a negative value as "no data" and reads no other field in that
     * case.
     */
    public int duration; // 秒 spo2长度
    public int handonTotalTime;  // 秒 佩戴总时间
    public int timeStart;  // 不带时区的时间戳
    public int timeTotal;  // 秒 timeEnd - timeStart

    public int spo2Avg;
    public int spo2Min;
    public int maxSpo2DownTime;  // 最长一次的下跌时间
    public int prAvg;
    public int prMax;
    public int prMin;
    public int diffThdLge3Cnts;
    public float diffThdLge3Pr;

    public int spo2Less95Time;  // 小于95%时的时间总计, 秒
    public int spo2Less90Time;
    public int spo2Less85Time;
    public int spo2Less80Time;
    public int spo2Less70Time;
    public int spo2Less60Time;
    public float spo2Less95TimePercent;  // 小于95%占计算时间的比例 0~1
    public float spo2Less90TimePercent;
    public float spo2Less85TimePercent;
    public float spo2Less80TimePercent;
    public float spo2Less70TimePercent;
    public float spo2Less60TimePercent;

    /**
     * May be null; MegaBleParse then sends an empty array, while toString prints "null".
     */
    public int[] handOffArr;


    @Override
    public String toString() {
        // A null array shows as "len=null", because the conditional yields a boxed Integer; a
        // 3600-sample spoArr shows "spoArr.len=3600".
        return "ParsedSpoPrBean{" +
                ", spoArr.len=" + (spoArr == null ? null : spoArr.length) +
                ", prArr.len=" + (prArr != null ? prArr.length : null) +
                ", duration=" + duration +
                ", handonTotalTime=" + handonTotalTime +
                ", timeStart=" + timeStart +
                ", timeTotal=" + timeTotal +
                ", spo2Avg=" + spo2Avg +
                ", spo2Min=" + spo2Min +
                ", maxSpo2DownTime=" + maxSpo2DownTime +
                ", prAvg=" + prAvg +
                ", prMax=" + prMax +
                ", prMin=" + prMin +
                ", diffThdLge3Cnts=" + diffThdLge3Cnts +
                ", diffThdLge3Pr=" + diffThdLge3Pr +
                ", spo2Less95Time=" + spo2Less95Time +
                ", spo2Less90Time=" + spo2Less90Time +
                ", spo2Less85Time=" + spo2Less85Time +
                ", spo2Less80Time=" + spo2Less80Time +
                ", spo2Less70Time=" + spo2Less70Time +
                ", spo2Less60Time=" + spo2Less60Time +
                ", spo2Less95TimePercent=" + spo2Less95TimePercent +
                ", spo2Less90TimePercent=" + spo2Less90TimePercent +
                ", spo2Less85TimePercent=" + spo2Less85TimePercent +
                ", spo2Less80TimePercent=" + spo2Less80TimePercent +
                ", spo2Less70TimePercent=" + spo2Less70TimePercent +
                ", spo2Less60TimePercent=" + spo2Less60TimePercent +
                ", handOffArr=" + Arrays.toString(handOffArr) +
                '}';
    }
}
