package com.veltetor.reportwlb;

import com.veltetor.base.model.INoProGuard;

/**
 * Base type of the records a WLB report carries; each module's record class extends it and adds
 * its own public fields, which fastjson serialises.
 */
public class BaseReportDataModel implements INoProGuard {
}
