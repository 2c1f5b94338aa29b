package com.veltetor.compats.planetsdk;

import java.util.List;

/**
 * Result of {@link IPlanetManager#getTaskList}.
 */
public interface PlanetCallBackCompat {

    void onSuccess(List<IPlanetTaskWrapCompat> tasks);

    void onError(int code, String msg);
}
