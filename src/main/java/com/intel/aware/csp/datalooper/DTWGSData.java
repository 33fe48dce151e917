/*
 * Mutable record of short and int fields plus a byte buffer, all public.
 */
package com.intel.aware.csp.datalooper;

public class DTWGSData {
    public short  gsnum    = -1;
    public int    score    = 0;
    public short  enroll_cnt  = 0;
    public short  enroll_flag = 0;
    public short  size     = 0;
    public byte[] buf      = null;
}
