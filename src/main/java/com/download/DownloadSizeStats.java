/*
 * Adds the byte sizes of waiting download tasks into three totals, chosen by impl type value 0, 1
 * and 2. selectStorageDir adds these totals to a new download's size when checking free space.
 */
package com.download;

public class DownloadSizeStats {
	private long mPrimarySize;
	private long mSecondarySize;
	private long mTertiarySize;

	protected DownloadSizeStats() {

	}

	protected void addSize(final DownloadTask dt) {
		if (dt != null) {
			// Tasks that are not waiting, and impl type values above 2, add nothing. A task added
			// twice is counted twice.
			if (dt.isWaiting()) {
				switch (dt.getImplTypeValue()) {
				case 0:
					mPrimarySize += dt.getTotalBytesValue();
					break;
				case 1:
					mSecondarySize += dt.getTotalBytesValue();
					break;
				case 2:
					mTertiarySize += dt.getTotalBytesValue();
					break;
				default:
					break;
				}
			}
		}
	}

	public long getTertiarySize() {
		return mTertiarySize;
	}

	public long getSecondarySize() {
		return mSecondarySize;
	}

	public long getPrimarySize() {
		return mPrimarySize;
	}

}
