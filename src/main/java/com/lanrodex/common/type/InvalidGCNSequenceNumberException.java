/*
 * Checked exception thrown when a GCN sequence number string cannot be parsed; it keeps the
 * rejected string so that handlers, such as the tests' catch blocks, can report it.
 */
package com.lanrodex.common.type;

public class InvalidGCNSequenceNumberException extends Exception {

	private String gcnSequenceNumber;
	private static final long serialVersionUID = 4157641807018023527L;

	public InvalidGCNSequenceNumberException(String msg, String gcnSequenceNumber) {
		super(msg);
		this.gcnSequenceNumber = gcnSequenceNumber;
	}

	public InvalidGCNSequenceNumberException(Throwable reason, String gcnSequenceNumber) {
		super(reason);
		this.gcnSequenceNumber = gcnSequenceNumber;
	}

	public String getGcnSequenceNumber() {
		return gcnSequenceNumber;
	}
}
