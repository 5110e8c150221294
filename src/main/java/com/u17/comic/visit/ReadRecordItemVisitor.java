/*
 * Runs one of three database operations on read-record items, chosen by the op type that a setter
 * stores before the visit runs. setInsertSubRecords, setGetAllSubRecord and setDeleteUploadRecord
 * each set the op type and their input. onVisitor then dispatches on that type, stores a non-empty
 * select result and returns the completion message.
 */
package com.u17.comic.visit;

import com.u17.comic.U17Comic;
import com.u17.comic.dao.ReadRecordItemDao;
import com.u17.comic.entity.ReadRecordItem;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.util.ArrayList;
import java.util.List;

public class ReadRecordItemVisitor extends BaseNormalDaoVisitor<ReadRecordItemDao>{
	private List<ReadRecordItem> subRecords;
	private List<ReadRecordItem> pendingRecords;
	private Integer userId;
	
	@Override
	protected VisitResult onVisitor(String visitType) {
		List<ReadRecordItem> result = null;
		if (visitType.equals("insert_read_subrecrod")) {
			insertSubRecords();
		} else if(visitType.equals("select_all_read_subrecrod")) {
			result = getAllSubRecords();
		} else if(visitType.equals("delete_upload_record")){
			deleteUploadRecord();
		}
		
		// A null or empty list leaves the result unset, so callers get no result instead of an
		// empty list.
		if(result != null && result.size() > 0){
			setResult(result);
		}
		return sendCompleteMsg();
	}
	
	public void setInsertSubRecords(List<ReadRecordItem> subRecords) {
		this.setOpType("insert_read_subrecrod");
		this.subRecords = subRecords;
	}
	
	public void setGetAllSubRecord(Integer userId) {
		this.setOpType("select_all_read_subrecrod");
		this.userId = userId;
	}
	
	public void setDeleteUploadRecord(Integer userId){
		this.setOpType("delete_upload_record");
		this.userId = userId;
	}
	
	private synchronized void insertSubRecords() {
		// An item is inserted only when no stored row with its imageId belongs to the current
		// user. For stored rows from users 5 and 7 while the current user is 7, the row for 5 adds
		// the item, and the row for 7 removes it and stops the loop, so it is skipped.
		pendingRecords = new ArrayList<ReadRecordItem>();
		for (ReadRecordItem recentRecord : subRecords) {
			List<ReadRecordItem> dicts = this.dao.getList("WHERE imageId = ?", new String[]{String.valueOf(recentRecord.getImageId())});
			if ((dicts != null) && (dicts.size() != 0)) {
				for (ReadRecordItem dict : dicts) {
					if (dict.getUserId().equals(U17Comic.getCurrentUser().getUserId())){
						if (pendingRecords.contains(recentRecord)) {
							pendingRecords.remove(recentRecord);
						}
						break;
					}
					if (!pendingRecords.contains(recentRecord)) {
						pendingRecords.add(recentRecord);
					}
				}
				
			} else {
				pendingRecords.add(recentRecord);
			}
		}
		
		this.dao.insert(pendingRecords);
	}
	
	private synchronized List<ReadRecordItem> getAllSubRecords() {
		// Rows are matched by the userId stored through setGetAllSubRecord.
		List<ReadRecordItem> commicItems = this.dao.getList("WHERE USERID = ?", new String[]{String.valueOf(userId)});
		return commicItems;
	}
	
	private synchronized void deleteUploadRecord(){
		// Deletes every row for the stored userId, whatever its imageId.
		this.dao.delete("WHERE USERID = ?", new String[]{String.valueOf(userId)});
	}
}
