/*
 * Data row for one file transfer: key, file path, type, size, status and progress, each with a
 * getter and a setter. The full constructor takes size and status before filePath and type, which
 * is not the order of the fields, so callers must follow the parameter list and not the field
 * order.
 */
package com.m4399.renvania.db.transfer;

/**
 * Describe:数据实体类
 */
public class TransferRecord {

    public void setId(Long id) {
        this.id = id;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getId() {
        return id;
    }

	private Long id;
	private int progress;
	private String filePath;
	private int type;
	private int size;
	private int status;
	
	public TransferRecord(Long id, int progress, int size, int status, String filePath, int type) {
		super();
		this.id = id;
		this.progress = progress;
		this.size = size;
		this.status = status;
		this.filePath=filePath;
		this.type=type;
	}

	public int getType() {
		return type;
	}

	public int getSize() {
		return size;
	}

	public int getStatus() {
		return status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Leaves id and filePath null and every int at 0. A status of 0 is none of the TransferStatus
	 * codes.
	 */
	public TransferRecord() {
		super();
	}

}
