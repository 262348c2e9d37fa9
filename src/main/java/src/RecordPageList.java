package src;

/**
 * Shows WordStore entries newest first, one page of rowCount at a time; offset2 is the fromEnd
 * index of the top row.
 */
public class RecordPageList 
extends ItemListView {
	private WordStore records;
	int offset2;

	public RecordPageList (int x1, int y1, int x2, int y2,
		BaseCanvas canvas, WordStore records)
		throws AppException, IllegalArgumentException {
		super(x1,y1,x2,y2,canvas);
		this.records = records;
		this.offset2 = 0;
	}

	public void onDrag(int x1, int y1) {
		int row = y1 / rowHeight;
		if (row > rowCount)
		return;

		selected = row;
		int entries = records.size();
		int pages = offset2 / rowCount;
		
		if (selected >= entries) {
			selected = -1;	
		}
		if (offset2 > rowCount - 1) {
			if (offset2 + selected >= entries) {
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
		int pages = offset2 / rowCount;
		
		if (selected >= entries) {
			selected = -1;
			return;
		}

		if (offset2 > rowCount - 1) {
			if (offset2 + selected >= entries) {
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
		if(offset2 + rowCount < records.size()) {
			offset2 += rowCount;
			for (int i=0; i < rowCount; i++) {
				if (offset2 + i > records.size() - 1) {
					// Rows past the last record are left blank, for the owner's keys and scrollUp to
					// refill.
					rows[i].selected = false;
				} else {	
					rows[i].selected = true;
					rows[i].index = offset2 + i;
					rows[i].slot = i;
					rows[i].label = records.fromEnd(offset2 + i);
				}
			}
			activate();
			owner.redraw();
		}
	}
	
	public void scrollUp() {
		if(records.size() <= rowCount ) return;
		// Clamps at the first page rather than going negative.
		if (offset2 - rowCount >= 0) 
			offset2 -= rowCount;
		else {
			offset2 = 0;
		}	
		for (int i=0; i < rowCount; i++) {
			rows[i].selected = true;
			rows[i].index = offset2 + i;
			rows[i].slot = i;
			rows[i].label = records.fromEnd(offset2 + i);
		}	
		activate();
		owner.redraw();
	}
}
