package com.android.KnowingLife.dto;

/**
 * A comment and the comment it answers, which may be null.
 */
public class AuxNoticeRemark {
	private AuxNoticeBaseRemark OMasterRemark;
	private AuxNoticeBaseRemark OReplyRemark;
	public AuxNoticeBaseRemark getOMasterRemark() {
		return OMasterRemark;
	}
	public void setOMasterRemark(AuxNoticeBaseRemark oMasterRemark) {
		OMasterRemark = oMasterRemark;
	}
	public AuxNoticeBaseRemark getOReplyRemark() {
		return OReplyRemark;
	}
	public void setOReplyRemark(AuxNoticeBaseRemark oReplyRemark) {
		OReplyRemark = oReplyRemark;
	}
}
