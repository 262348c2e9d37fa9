/*
 * Looks up dictionary words. findIndex picks a row by scanning WordList, the shared BitReader
 * loads that row, and locate binary-searches the row's columns, decoding each candidate on demand.
 * Entries are decoded bit by bit through the node table until a terminator byte, then converted to
 * text by Big5Decoder. The constructor must run first because it fills the node table and loads
 * row 0. Every text method reloads the reader, so reader.tableId always reflects the last row
 * read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import src.XDict;

/**
 * Each row of entries is a bit stream; symbols are decoded by walking a binary code tree from
 * rootNode.
 */
public final class DictionaryEngine
{
	//mode 2 loads e.cde and e.bts, any other mode loads the e.bt decoding table
	private static int mode=1;
	/**
	 * Node table: row i holds the next node for bit 0 and for bit 1; the constructor fills all 514
	 * rows.
	 */
	private short[][] table;
	private static byte[][] cdeFlags;
	private static short[][] cdeTable;
	/**
	 * findIndex treats rows below this index as words whose first char is ASCII and rows from it
	 * on as the rest; it is also passed to Cursor.setRowCount.
	 */
	private static short asciiRows=257;
	private static int rootNode=441;
	public BitReader reader;
	private Big5Decoder unpacker;
	// decode symbols from the given bit location up to the terminator byte
	public final String decodeEntry(int location, byte column)
	{
		// Each symbol starts at rootNode and takes one bit per step through table[code][bit].
		// Values above 256 are inner nodes and 0..256 are symbols. Symbols are stored as bytes
		// until one equals column, and columnLen-1 drops that terminator before unpacking. A null
		// return means the bits ran out.
		int bit=0, columnLen=0;
		char[] unpackBuffer=new char[1024];
		byte[] columnData=new byte[1024];
		reader.seek(location);
		int code;
		do
		{
			code=rootNode;
			do
			{
				if((bit=reader.readBit())==-1)
				{
					return null;
				}
				if(bit!=0)   // 1
				  code=table[code][1];
				else
				  code=table[code][0];
				if(code>=514)
				{
					return String.valueOf(code);
				}
			}
			while(code>256);
    			columnData[columnLen++]=(byte)code;
		}
		while(code!=column);
		int len=unpacker.decode(columnData, columnLen-1, unpackBuffer, unpackBuffer.length);
		String result=new String(unpackBuffer, 0, len);
		if(result.startsWith("龜裂"))
		{
			if(column == 10)
			   return "龜裂 chap";
			else
			   return "龜裂";
		}
		return result;
	}
	/**
	 * Case-insensitive linear scan returning the first row whose word sorts at or after word, or
	 * the range end if none does. A first char below 128 scans rows 0..asciiRows-1; otherwise it
	 * scans from asciiRows up to wordCount()-2.
	 */
	private final short findIndex(String word)
	{   
		String upperWord;
		short start;
		int end;
		upperWord=word.toUpperCase();
		if(word.charAt(0)<128)
		{
			start=0;
			end=asciiRows;
		}
		else
		{
			start=asciiRows;
			end=WordList.wordCount()-1;
		}
		for(; start<end; start++)
		{
			if(upperWord.compareTo(WordList.wordAt(start).toUpperCase())<=0)
			   break;
		}
		return start;
	}
	/**
	 * Column 0 starts at bit 0 of the row, and column k starts at offset reader.table[k-1]; text
	 * is read up to byte 10.
	 */
	public final String textOf(Cursor view)
	{
		reader.loadTable(view.row);
		if(view.column==0)
		{
			return decodeEntry(0, (byte)10);
		}
		else
		{
			return decodeEntry(reader.table[view.column-1], (byte)10);
		}
	}

	public final SearchResult search(String aWord)
	{
		Match match=null;
		SearchResult result;
		String word=encodeSpaces(aWord);
		short current=findIndex(word);
		// An ASCII word sorting past every ASCII row gets asciiRows back; step back to the last
		// ASCII row and use its word instead.
		if((current==asciiRows)&&(word.charAt(0)<128))
		{
			word=WordList.wordAt((short)(asciiRows-1));
			current=(short)(current-1);
		}
		// locate searches whichever row is loaded, so this load must come first.
		reader.loadTable(current);
		match=locate(word);
		result=new SearchResult(match, (short)reader.tableId);
		return result;
	}
	
	/**
	 * Uses the same column addressing as textOf but stops at byte 32; spaced runs the text through
	 * decodeSpaces.
	 */
	public final String textOfSpaced(Cursor view, boolean spaced)
	{
		String data;
		reader.loadTable(view.row);
		if(view.column==0)
		{
			data=decodeEntry(0, (byte)32);
		}
		else
		{
			data=decodeEntry(reader.table[view.column-1], (byte)32);
		}
		if (spaced)
		{
			return decodeSpaces(data);
		}
		else
		{
			return data;
		}
	}
	
	/**
	 * Returns stored text without space decoding, so comparisons in locate use the underscore form
	 * that encodeSpaces produces.
	 */
	private final String textAt(int column)
	{
		return textOfSpaced(new Cursor(reader.tableId, column), false);
	}

	/**
	 * Turns each space into an underscore, so "ice cream" becomes "ice_cream" and can be compared
	 * with text from textAt.
	 */
	public static final String encodeSpaces(String text)
	{
		StringBuffer result;
		result=new StringBuffer();
		for(int i=0; i<text.length(); i++)
		{
			if(text.charAt(i)== ' ')
			  result.append('_');
			else
			  result.append(text.charAt(i));
		}
		return result.toString();
	}
	
	/**
	 * Binary search over columns 0..lookup(tableId) of the loaded row, comparing
	 * case-insensitively. An exact hit returns that column with true. In row 0, a midpoint of 0
	 * returns column 1 as a non-exact match.
	 */
	private final Match locate(String title)
	{
		Match aMatch=null;
		String word=null;
		String upperTitle=title.toUpperCase();
		short mid;
		short left=0, right=StringTable.lookup((short)reader.tableId);
		do
		{
			mid=(short)((left+right)>>1);
			if(left==right)
			   break;
			if((reader.tableId==0)&&(mid==0))
			{
				aMatch=new Match(textAt(1), (short)1, false);
				break;
			}
			else
			{
				word=textAt(mid);
				int position;
				if((position=upperTitle.compareTo(word.toUpperCase()))==0)
				{
					aMatch=new Match(word, mid, true);
					break;
				}
				else
				{
					if(position<0)
					{
						if (mid>0)
						  right=mid;
						else
						  break;
					}
					else
					   left=(short)(mid+1);
				}
			}
		}
		while(left<=right);
		// Without an exact hit, the search starts up to 5 columns past the last midpoint, capped
		// at count-1, and walks down. It stops one column higher when the shared prefix shrinks,
		// stops at column 0, or stops where the title's char after the prefix is larger than the
		// word's. Example: mid 20 and count 23 give range 2 and a start at column 22.
		if(aMatch==null)
		{
			short range=5;
			short count=StringTable.lookup((short)reader.tableId);
			short index=0;
			int diff=0;
			if(mid+range>=count)
			   range=(short)(count-mid-1);
			index=(short)(mid+range);
			int maxDiff=commonPrefixLength(title, textAt(index));
			while (true)
			{   
				index=(short)(index-1);
				if(index==0)
				{
					word=textAt(index);
				}
				else
				{
					word=textAt(index);
					diff=commonPrefixLength(title, word);
					if(diff<maxDiff)
					{
						index=(short)(index+1);
						word=textAt(index);
					}
					else
					{
						int c1=-1, c2=-1;
						String s1=title.toUpperCase();
						String s2=word.toUpperCase();
						if(s1.length()>diff+1&&diff+1>=0)
						   c1=s1.charAt(diff+1);
						if(s2.length()>diff+1&&diff+1>=0)
						   c2=s2.charAt(diff+1);
						if(c1>c2)
						{
							word=textAt(index);
						}
						else
						{
							maxDiff=diff;
							continue;
						}
					}
					break;
				}
				break;
			}
			aMatch=new Match(word, index, false);
		}
		return aMatch;
	}
	
	/**
	 * Drops each space and turns each underscore into a space: "ice_cream" gives "ice cream".
	 */
	public static final String decodeSpaces(String text)
	{
		StringBuffer result;
		result=new StringBuffer();
		for(int i=0; i<text.length(); i++)
		{
			if(text.charAt(i)!=' ')
			{
				if(text.charAt(i)=='_')
				  result.append(' ');
				else
				  result.append(text.charAt(i));
			}
		}
		return result.toString();
	}

	//reads the resource in 1 KB chunks, reporting progress between from and to
	public static final byte[] readResource(String filename, int from, int to)
	{
		// Returns null when the resource is missing. The buffer is sized by available(), and an
		// IOException is swallowed, returning the partly filled array.
		InputStream stream;
		if((stream=(XDict.getInstance()).getClass().getResourceAsStream(filename)) == null)
		  return null;
		// With from equal to -1, step stays -1 and no progress is reported. Example: 10240 bytes
		// from 10 to 30 gives 10 chunks and step 2, reporting 12, 14 ... 30, never above to.
		int read=0, r=0, step=-1;
		byte[] data=null;
		try
		{
			data=new byte[stream.available()];
			int chunks=data.length/1024;
			if(from!=-1)
			  step=(to-from)/chunks;
			if(step==0)
			  step=1;
			chunks=0;
			while(read<data.length-1)
			{
				r=data.length-read;
				if(r>1024)
				  r=1024;
				if((r=stream.read(data, read, r))==-1)
				  break;
				read+=r;
				if(step != -1)
				{
					chunks++;
					int progress;
					if((progress=from+step*chunks)>to)
					  progress=to;
					XDict.mainScreen.setProgress(progress);
				}
			}
			stream.close();
		}
		catch (IOException e)
		{
		}
		return data;
	}
	
	/**
	 * The reader is built and row 0 loaded last, so lookups can run right after construction.
	 */
	public DictionaryEngine()
	{
		Cursor.setRowCount(asciiRows);
		if(mode!=2)
		{   
			table=new short[514][2];
			byte[] data=readResource("/res/db/e.bt", 10, 30);
			for(int i=0; i<514; i++)
			{
				// Each node takes four bytes: two little-endian 16-bit values, the child for bit 0
				// then the child for bit 1.
				table[i][0]=(short)(((data[i*4+1]&0xFF)<<8)|(data[i*4]&0xFF));
				table[i][1]=(short)(((data[i*4+3]&0xFF)<<8)|(data[i*4+2]&0xFF));
				if(i/250==249)XDict.mainScreen.setProgress(30+10*i/250);
			}
		}
		else
		{   
			String filename="/res/db/e.cde";
    			InputStream stream=getClass().getResourceAsStream(filename);
			try
			{   
				cdeTable=new short[256][257];
				byte[] data=new byte[514];
				for(int i=0; i<256; i++)
				{
					short[] row=cdeTable[i];
					stream.read(data, 0, 514);
					for(int j=0; j<257; j++)
					   row[j]=(short)((data[(j<<1)+1]<<8)|(data[j<<1]&0xFF));
				}
				stream.close();
			}
			catch(IOException e){}
			filename="/res/db/e.bts";
			stream=getClass().getResourceAsStream(filename);
			try
			{
				cdeFlags=new byte[256][128];
				for(int i=0; i<256; i++)
				    stream.read(cdeFlags[i], 0, 128);
				stream.close();
			}
			catch(IOException e){}
		}
		reader=new BitReader();
		reader.loadTable(0);
		unpacker=new Big5Decoder();
	}
	
	/**
	 * Returns the index of the last leading char the words share, ignoring case: "CAT" and "car"
	 * give 1. No shared first char, or a null word, gives -1.
	 */
	private final int commonPrefixLength(String word1, String word2)
	{   
		if(word1==null||word2==null)
		  return -1;
		String s1, s2;
		s1=word1.toUpperCase();
		s2=word2.toUpperCase();
		int l1,l2;
		l1=s1.length();
		l2=s2.length();
		int i=0;
		while((i<l1)&&(i<l2))
		{
			if(s1.charAt(i)==s2.charAt(i))
			  i=i+1;
			else
			  break;
		}
		return i-1;
	}
}
