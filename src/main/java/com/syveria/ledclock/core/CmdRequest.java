/*
 * Holds one command for the clock: a CmdStat type, a payload byte array, a priority, a completion
 * flag and a public flag marking outside commands. Every constructor starts from priority 0, not
 * complete and outside command true, then overrides whatever its arguments supply. Sorting uses
 * the type code and then the priority, while equality uses the type alone.
 */
package com.syveria.ledclock.core;

import com.syveria.ledclock.adv.base.BaseModel;

import java.util.Arrays;

/**
 * ble request have a priority
 */
public class CmdRequest extends BaseModel implements Comparable<CmdRequest> {
    private CmdStat type;
    private byte[] datas;
    private int priorityCode; //优先级
    private boolean isComplete;
    /**
     * Public and set by the constructors; it stays true unless the constructor that takes a
     * boolean passes false.
     */
    public boolean isOutSideCmd;

    public CmdRequest(CmdStat type) {
        super();
        this.priorityCode = 0;
        this.isComplete = false;
        this.isOutSideCmd = true;
        this.type = type;
    }

    public CmdRequest(CmdStat type, byte[] datas) {
        super();
        this.priorityCode = 0;
        this.isComplete = false;
        this.isOutSideCmd = true;
        this.type = type;
        this.datas = datas;
    }

    public CmdRequest(CmdStat type, byte[] datas, int priorityCode) {
        super();
        this.priorityCode = 0;
        this.isComplete = false;
        this.isOutSideCmd = true;
        this.type = type;
        this.datas = datas;
        this.priorityCode = priorityCode;
    }

    public CmdRequest(CmdStat type, byte[] datas, boolean isOutSideCmd) {
        super();
        this.priorityCode = 0;
        this.isComplete = false;
        this.isOutSideCmd = true;
        this.type = type;
        this.datas = datas;
        this.isOutSideCmd = isOutSideCmd;
    }

    public byte[] getDatas() {
        return this.datas;
    }

    public int getPriorityCode() {
        return this.priorityCode;
    }

    public CmdStat getType() {
        return this.type;
    }

    public boolean isComplete() {
        return this.isComplete;
    }

    public void setComplete(boolean complete) {
        this.isComplete = complete;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }

    public void setPriorityCode(int priorityCode) {
        this.priorityCode = priorityCode;
    }

    public void setType(CmdStat type) {
        this.type = type;
    }

    public String toString() {
        return "CmdRequest [type=" + this.type.name() + ", datas=" + Arrays.toString(this.datas) + ", priorityCode=" + this.priorityCode + ", isComplete=" + this.isComplete + "]";
    }

    /**
     * Sorts in ascending order of CmdStat code, then of priorityCode. For example,
     * SendTimeSetting(1) with priority 9 sorts before SendTimerSwStat(2) with priority 0, and two
     * SendLighteness(9) requests are ordered by priority alone.
     */
    public int compareTo(CmdRequest another) {
        if (this.type.nCode > another.type.nCode) {
            return 1;
        }
        if (this.type.nCode < another.type.nCode) {
            return -1;
        }
        if (this.priorityCode > another.priorityCode) {
            return 1;
        }
        if (this.priorityCode < another.priorityCode) {
            return -1;
        }
        return 0;
    }

    /**
     * Only the type is compared, so two requests of the same CmdStat with different datas or
     * priorityCode are equal, even when compareTo orders them apart.
     */
    public boolean equals(Object o) {
        return o != null && (o instanceof CmdRequest) && this.type == ((CmdRequest) o).type;
    }
}
