/*
 * Generic over the record type, so one envelope class serves every module's BaseReportDataModel
 * subclass.
 */
package com.veltetor.reportwlb;

import com.veltetor.base.model.INoProGuard;

import java.util.List;

/**
 * The JSON body of one WLB report: the device/app header and the module's records.
 */
public class ReportModel<T extends BaseReportDataModel> implements INoProGuard {
    public ReportHeader header;
    public List<T> data;
}
