/*
 * Mutable record of one follow row: an id fid, two further Integer ids fuid and fbeuid, an
 * add-time string, a remark and a mutual flag.
 */
package com.calbetec.demo_one.entity;

public class UFollow {
    private Integer fid;

    private Integer fuid;

    private Integer fbeuid;

    private String faddtime;

    private String remark;
    
    /**
     * Primitive boolean, so it defaults to false rather than null until setMutual(true) is called.
     */
    private boolean mutual;

    
    public boolean isMutual() {
		return mutual;
	}

	public void setMutual(boolean mutual) {
		this.mutual = mutual;
	}

	public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public Integer getFuid() {
        return fuid;
    }

    public void setFuid(Integer fuid) {
        this.fuid = fuid;
    }

    public Integer getFbeuid() {
        return fbeuid;
    }

    public void setFbeuid(Integer fbeuid) {
        this.fbeuid = fbeuid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFaddtime() {
        return faddtime;
    }

    public void setFaddtime(String faddtime) {
        this.faddtime = faddtime;
    }
    

    /**
     * Lists all six fields in declaration order; unset Integer or String fields print as the text
     * null.
     */
    @Override
	public String toString() {
		return "UFollow [fid=" + fid + ", fuid=" + fuid + ", fbeuid=" + fbeuid + ", faddtime=" + faddtime + ", remark="
				+ remark + ", mutual=" + mutual + "]";
	}
}
