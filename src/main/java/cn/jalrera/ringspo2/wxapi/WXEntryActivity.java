/*
 * Subclass of EntryActivity adding nothing, inheriting all its behavior.
 */
package cn.jalrera.ringspo2.wxapi;

public class WXEntryActivity extends EntryActivity {
}
