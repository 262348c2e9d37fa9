package src;

/**
 * Shows WordStore entries newest first, one page of rowCount at a time; offset is the fromEnd
 * index of the top row.
 */
public class RecordPageList 
extends ItemListView {
	private WordStore records;

	public RecordPageList (int left, int top, int right, int bottom,
		BaseCanvas canvas, WordStore records)
		throws AppException, IllegalArgumentException {
		super(left,top,right,bottom,canvas);
		this.records = records;
	}

	public void onDrag(int x, int y) {
		int row = y / rowHeight;
		if (row >= rowCount)
		return;

		selected = row;
		int entries = records.size();
		
		if (selected >= entries) {
			selected = -1;	
		}
		if (offset > rowCount - 1) {
			if (offset + selected >= entries) {
				selected = -1;	
			}
		}
		activate();
	}
	
	public void onRelease(int x, int y) {
		int row = y / rowHeight;
		if (row >= rowCount) return;	

		selected = row;
		int entries = records.size();
		
		if (selected >= entries) {
			selected = -1;
			return;
		}

		if (offset > rowCount - 1) {
			if (offset + selected >= entries) {
				selected = -1;
				return;
			}
		}
		Cursor c = new Cursor(rows[row].slot, rows[row].extra);		
		model.select(c);	
	}
	
	public void scrollDown() {
		if(records.size() <= rowCount ) return;
		// Pages down while a record lies past this page.
		if(offset + rowCount < records.size()) {
			offset += rowCount;
			for (int i=0; i < rowCount; i++) {
				if (offset + i > records.size() - 1) {
					// Rows past the last record are left blank, for the owner's keys and scrollUp to
					// refill.
					rows[i].selected = false;
				} else {	
					rows[i].selected = true;
					rows[i].index = offset + i;
					rows[i].slot = i;
					rows[i].label = records.fromEnd(offset + i);
				}
			}
			activate();
			owner.redraw();
		}
	}
	
	public void scrollUp() {
		if(records.size() <= rowCount ) return;
		// Clamps at the first page rather than going negative.
		if (offset - rowCount >= 0) 
			offset -= rowCount;
		else {
			offset = 0;
		}	
		for (int i=0; i < rowCount; i++) {
			rows[i].selected = true;
			rows[i].index = offset + i;
			rows[i].slot = i;
			rows[i].label = records.fromEnd(offset + i);
		}	
		activate();
		owner.redraw();
	}
}
