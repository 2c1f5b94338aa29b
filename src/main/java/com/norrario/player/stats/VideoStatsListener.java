package com.norrario.player.stats;

import com.norrario.player.util.IStatisticsInterface;

/**
 * Statistics listener a video list hands to its player.
 */
public interface VideoStatsListener extends IStatisticsInterface {
}
