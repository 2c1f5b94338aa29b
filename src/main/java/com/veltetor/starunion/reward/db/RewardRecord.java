/*
 * A mutable row object for the reward table, read and written through StarRewardEntityDao by
 * RewardStore. Each record is keyed in practice by the pair of text and type, and holds a hit
 * counter, the time of the last hit and an accumulated read time.
 */
package com.veltetor.starunion.reward.db;

public class RewardRecord {

	/**
	 * Nullable; RewardStore creates new records with it null, and dao.update later needs it set to
	 * match a row.
	 */
	public Long id;

	public String text;

    public int type;

	/**
	 * Wall-clock milliseconds set by RewardStore on each hit; deleteExpired removes rows whose
	 * stamp is below its threshold.
	 */
	public Long readTimeStamp;

	/**
	 * Can be negative in stored data; recordHit resets a negative value to 0 before counting.
	 */
	public int rewardTimes;

	/**
	 * Sum of every amount passed to RewardStore.addReadTime, in whatever unit callers use.
	 */
	public long readTime;

	public RewardRecord(Long id, String text, int type, Long readTimeStamp, int rewardTimes, long readTime) {
		this.id = id;
		this.text = text;
        this.type = type;
		this.readTimeStamp = readTimeStamp;
		this.rewardTimes = rewardTimes;
		this.readTime = readTime;
	}

	public RewardRecord() {
	}

	public Long getId() {
		return id;
	}

    public void setType(int type){
        this.type = type;
    }

	public int getRewardTimes() {
		return rewardTimes;
	}

	public Long getReadTimeStamp() {
		return readTimeStamp;
	}

	public String getText() {
		return text;
	}

    public int getType(){
        return type;
    }

	public void setId(Long id) {
		this.id = id;
	}

	public void setReadTimeStamp(Long readTimeStamp) {
		this.readTimeStamp = readTimeStamp;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setRewardTimes(int rewardTimes) {
		this.rewardTimes = rewardTimes;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
}
