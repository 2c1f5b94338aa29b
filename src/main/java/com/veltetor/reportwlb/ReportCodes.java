/*
 * Source-retained annotation whose string constants are the module codes accepted by
 * ReportSender.send.
 */
package com.veltetor.reportwlb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReportCodes {
    String TYPE_CODE_A = "39";
    String TYPE_CODE_B = "14";
    String TYPE_CODE_C = "13";

}
