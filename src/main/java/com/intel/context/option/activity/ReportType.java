package com.intel.context.option.activity;

/**
 * defines the type of report coming out of processors
 */
public enum ReportType {

    /** Raw activity data, no processing */
    RAW,

    /** Frequency view of activity data, percentage processing */
    FREQUENCY;
}
