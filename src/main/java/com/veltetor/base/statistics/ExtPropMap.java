package com.veltetor.base.statistics;

import com.veltetor.base.model.INoProGuard;

import java.util.HashMap;

/**
 * Extended properties of a {@link PropEvent}, name to value; built with
 * {@link PropEvent#extendProp(String, String)} and sent with the event's extendPropMap.
 */
public class ExtPropMap extends HashMap<String, String> implements INoProGuard {
}
