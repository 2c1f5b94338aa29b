package com.syrilin.common.model;

import com.veltetor.base.model.INoProGuard;

/**
 * Base of the old version's JSON models (home page, banners, navigation sites). Their field names
 * are the JSON keys, so they must survive obfuscation; this is the same marker as the current
 * version's {@link INoProGuard}.
 */
public class IKeepClass implements INoProGuard {
}
