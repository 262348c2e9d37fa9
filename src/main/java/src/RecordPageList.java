package src;

/**
 * Shows WordStore entries newest first, one page of rowCount at a time; topIndex is the fromEnd
 * index of the top row.
 */
public class RecordPageList 
extends ItemListView {
	private WordStore records;
	int topIndex;

	public RecordPageList (int left, int top, int right, int bottom,
		BaseCanvas canvas, WordStore records)
		throws AppException, IllegalArgumentException {
		super(left,top,right,bottom,canvas);
		this.records = records;
		this.topIndex = 0;
	}

	public void onDrag(int x, int y) {
		int row = y / rowHeight;
		if (row > rowCount)
		return;

		selected = row;
		int entries = records.size();
		
		if (selected >= entries) {
			selected = -1;	
		}
		if (topIndex > rowCount - 1) {
			if (topIndex + selected >= entries) {
				selected = -1;	
			}
		}
		activate();
	}
	
	public void onRelease(int x, int y) {
		int row = y / rowHeight;
		if (row > rowCount) return;	

		selected = row;
		int entries = records.size();
		
		if (selected >= entries) {
			selected = -1;
			return;
		}

		if (topIndex > rowCount - 1) {
			if (topIndex + selected >= entries) {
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
		if(topIndex + rowCount < records.size()) {
			topIndex += rowCount;
			for (int i=0; i < rowCount; i++) {
				if (topIndex + i > records.size() - 1) {
					// Rows past the last record are left blank, for the owner's keys and scrollUp to
					// refill.
					rows[i].selected = false;
				} else {	
					rows[i].selected = true;
					rows[i].index = topIndex + i;
					rows[i].slot = i;
					rows[i].label = records.fromEnd(topIndex + i);
				}
			}
			activate();
			owner.redraw();
		}
	}
	
	public void scrollUp() {
		if(records.size() <= rowCount ) return;
		// Clamps at the first page rather than going negative.
		if (topIndex - rowCount >= 0) 
			topIndex -= rowCount;
		else {
			topIndex = 0;
		}	
		for (int i=0; i < rowCount; i++) {
			rows[i].selected = true;
			rows[i].index = topIndex + i;
			rows[i].slot = i;
			rows[i].label = records.fromEnd(topIndex + i);
		}	
		activate();
		owner.redraw();
	}
}
